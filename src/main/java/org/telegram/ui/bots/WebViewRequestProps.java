/*
 * Carries a bot web view request. of accepts the full set of request arguments but stores only
 * title and url, which BotWebViewSheet.requestWebView reads back.
 */
package org.telegram.ui.bots;

import org.telegram.tgnet.TLRPC;

/**
 * What a bot web view is asked to open. This plain client keeps the title and the URL; the rest of
 * the request is taken as callers pass it.
 */
public class WebViewRequestProps {

    public String title;
    public String url;

    public static WebViewRequestProps of(int currentAccount, long botId, long peerId, String title, String url,
                                         int type, int replyToMsgId, long topicId, boolean silent, Object replyTo,
                                         boolean inline, String startParam, TLRPC.User botUser, int flags,
                                         boolean compact, boolean fullscreen) {
        // Every other argument is dropped, so calls that differ only in those arguments build
        // identical props.
        WebViewRequestProps props = new WebViewRequestProps();
        props.title = title;
        props.url = url;
        return props;
    }
}
