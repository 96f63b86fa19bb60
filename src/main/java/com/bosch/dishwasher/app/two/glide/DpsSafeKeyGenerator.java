package com.bosch.dishwasher.app.two.glide;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Turns a cache key into the file name that Glide's disk cache gives it (the SHA-256 of the key,
 * in hex). Glide keeps its own generator to itself.
 */
@Singleton
public class DpsSafeKeyGenerator {

    @Inject
    public DpsSafeKeyGenerator() {
    }

    public String getSafeKey(Key key) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            key.updateDiskCacheKey(messageDigest);
            return Util.sha256BytesToHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
