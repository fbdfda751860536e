/*
 * Tests the in-app browser screen opened by custom-scheme links. The url query parameter is
 * decoded and loaded, and the toolbar shows the page title and buttons that depend on the scheme.
 * The back key walks the web history before leaving, and leaving starts SDK_WebApp and finishes
 * the screen. A file: url is not loaded at all.
 */
package com.bratevex.joy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    /**
     * Resolving the BROWSABLE view intent within the app package first also checks that the
     * manifest routes the scheme to ADActivity.
     */
    static ADActivity open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(ADActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent.setPackage("com.bratevex.joy"), 0).activityInfo.name);
        return Robolectric.buildActivity(ADActivity.class, intent).setup().get();
    }

    static void assertBackToApp(ADActivity activity) {
        // Consumes the started intent, which must target SDK_WebApp.
        assertEquals(SDK_WebApp.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Finishing is only asserted after the main looper has run 20 ms of posted work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void browsesLinkWithTitleAndHistoryThenReturnsToApp() {
        ADActivity activity = open("joyshebaobrowser://browser?url=https%3A%2F%2Fexample.com%2Fa%3Fb%3D1");
        WebView web = activity.findViewById(R.id.webview);
        assertEquals("https://example.com/a?b=1", shadowOf(web).getLastLoadedUrl());
        TestApp.loaded(web);
        assertEquals(web.getTitle(), ((TextView) activity.findViewById(R.id.title)).getText().toString());
        for (int id : new int[]{R.id.close, R.id.refresh, R.id.menu}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertEquals(activity.getString(R.string.font_icon_back), ((TextView) activity.findViewById(R.id.back)).getText().toString());

        // With history the back key calls goBack once instead of leaving.
        shadowOf(web).setCanGoBack(true);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        // Without history the back button leaves the browser and returns to the app.
        shadowOf(web).setCanGoBack(false);
        activity.findViewById(R.id.back).performClick();
        assertBackToApp(activity);
    }

    @Test
    public void otherSchemeHasNoRefreshAndCloseReturnsToApp() {
        ADActivity activity = open("gwacomjoyshebaojoy://browser?url=http%3A%2F%2Fexample.com");
        assertEquals("http://example.com", shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
        // Under the second scheme refresh is INVISIBLE, so it keeps its place in the layout, while
        // close stays usable.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.refresh).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.close).getVisibility());
        activity.findViewById(R.id.close).performClick();
        assertBackToApp(activity);
    }

    @Test
    public void loadsNoLinkThatIsNotHttp() {
        // A null last url means loadUrl was never called, not that an empty page was loaded.
        ADActivity activity = open("joyshebaobrowser://browser?url=file%3A%2F%2F%2Fdata%2Fsecret");
        assertNull(shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
