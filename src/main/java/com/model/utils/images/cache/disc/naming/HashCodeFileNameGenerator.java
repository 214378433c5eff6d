/*
 * Uses the decimal String.hashCode of the URI as the file name, so a null URI throws
 * NullPointerException.
 */
package com.model.utils.images.cache.disc.naming;

public class HashCodeFileNameGenerator implements FileNameGenerator {

    @Override
    public String generate(String imageUri) {
        return String.valueOf(imageUri.hashCode());
    }
}
