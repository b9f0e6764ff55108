package com.zcc.mediarecorder.frameproducer.gles;

/**
 * Stand-in for the zcc media recorder's GL texture program
 * (com.zcc.mediarecorder.frameproducer.gles.Texture2dProgram): only the program kinds the app names.
 */
public class Texture2dProgram {
    public enum ProgramType {
        TEXTURE_2D,
        TEXTURE_EXT
    }
}
