/*
 * Empty subclass of AndroidX FileProvider that inherits all of its behaviour unchanged.
 */
package cn.melreza.app.utils.system;

import androidx.core.content.FileProvider;

public class HSAFileProvider extends FileProvider {
}
