/*
 * Maps an image URI to the file name its cached copy is stored under.
 */
package com.model.utils.images.cache.disc.naming;

public interface FileNameGenerator {
    String generate(String imageUri);
}
