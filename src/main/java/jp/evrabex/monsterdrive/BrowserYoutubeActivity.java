package jp.evrabex.monsterdrive;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.WindowManager;

public class BrowserYoutubeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar while the video plays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // getIdentifier returns 0 for an unknown name, so a renamed layout makes setContentView
        // throw.
        setContentView(getResources().getIdentifier("activity_fragment_youtube", "layout", getPackageName()));

        int fragmentId = getResources().getIdentifier("youtube_view", "id", getPackageName());
        android.app.Fragment fragment = new jp.evrabex.monsterdrive.YoutubeFragment();
        FragmentTransaction tr = getFragmentManager().beginTransaction();
        tr.replace(fragmentId, fragment);
        // The sole fragment stays off the back stack, so a back press leaves the activity at once.
        tr.commit();
    }
}
