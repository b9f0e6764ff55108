/*
 * Holds an input URI and an output path together; the constructor is the only place either value
 * is set.
 */
package com.ixdaren.downloadkit.data;

import android.net.Uri;

public class Pair {
    private Uri inputUri;
    private String outputPath;

    public Pair(Uri in,String out){
        this.inputUri=in;
        this.outputPath=out;
    }

    public Uri input(){
        return this.inputUri;
    }

    public String output(){
        return this.outputPath;
    }
}
