package com.zcc.mediarecorder.encoder;

/**
 * Stand-in for the zcc media recorder's texture movie encoder
 * (com.zcc.mediarecorder.encoder.TextureMovieEncoder2): only the encoder kinds the app names.
 */
public class TextureMovieEncoder2 {
    public enum EncoderType {
        MEDIA_RECORDER,
        MEDIA_CODEC
    }
}
