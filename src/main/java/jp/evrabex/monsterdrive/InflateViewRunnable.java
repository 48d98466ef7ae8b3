/*
 * Inflates the fragment layout and stores its root, WebView and progress bar in YoutubeFragment
 * fields that later setup and callbacks read. Views are found by resource name at runtime, so a
 * renamed resource fails only when this runs.
 */
package jp.evrabex.monsterdrive;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

final class InflateViewRunnable implements Runnable {
    final LayoutInflater inflater;

    final ViewGroup container;

    final YoutubeFragment fragment;

    InflateViewRunnable(YoutubeFragment fragment, LayoutInflater layoutInflater, ViewGroup viewGroup) {
        this.fragment = fragment;
        inflater = layoutInflater;
        container = viewGroup;
    }

    @Override
    public final void run() {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself; attaching here too would add it twice.
        fragment.rootLayout = (FrameLayout) inflater.inflate(fragment.getResources().getIdentifier("fragment_youtube", "layout", fragment.getActivity().getPackageName()), container, false);
        fragment.webView = (WebView) fragment.rootLayout.findViewById(fragment.getResources().getIdentifier("browser_webview", "id", fragment.getActivity().getPackageName()));
        fragment.progressBar = (ProgressBar) fragment.rootLayout.findViewById(fragment.getResources().getIdentifier("full_webview_progressBar", "id", fragment.getActivity().getPackageName()));
        // The bar stays up until the first page finishes. The layout must include
        // it, since there is no null check.
        fragment.progressBar.setVisibility(View.VISIBLE);
    }
}
