// Stand-in of Forge SPI's mod file: paths inside the mod's jar or folder.
package net.minecraftforge.forgespi.locating;

import java.nio.file.Path;

public interface IModFile {
    Path findResource(String... pathName);
}
