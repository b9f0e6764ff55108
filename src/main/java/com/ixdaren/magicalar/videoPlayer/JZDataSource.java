package com.ixdaren.magicalar.videoPlayer;

/**
 * What a {@link Jzvd} plays: one URL (a web address or a local file path) and its title.
 */
public class JZDataSource {

    public final String url;
    public final String title;

    public JZDataSource(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public Object getCurrentUrl() {
        return url;
    }

    public boolean containsTheUrl(Object url) {
        return url != null && url.equals(this.url);
    }
}
