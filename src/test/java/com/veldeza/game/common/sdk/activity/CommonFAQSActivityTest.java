/*
 * Tests CommonFAQSActivity, which shows a title bar above a WebView that loads the "url" extra or
 * a default page. Views are reached by position under the content root, and the WebChromeClient is
 * taken from the WebView's shadow to drive its file chooser paths. The file chooser is tested in
 * both forms: the current onShowFileChooser and the older openFileChooser, which is called by
 * reflection. The activity's result handling must answer the page callback exactly once, with the
 * picked Uri or with null. Every value a page callback receives is collected in answers, so tests
 * check how often and with what the page was answered.
 */
package com.veldeza.game.common.sdk.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.veldeza.game.common.sdk.core.CommonSDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CommonFAQSActivityTest.ShadowFileChooserParams.class)
public class CommonFAQSActivityTest {

    /** Robolectric has no WebView provider; this parses a chooser result as the platform's does. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class ShadowFileChooserParams {
        /**
         * Only a RESULT_OK result with a data Uri becomes a one-element array; a cancel or an
         * empty intent becomes null, which the page takes as no file.
         */
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent data) {
            return resultCode != Activity.RESULT_OK || data == null || data.getData() == null
                    ? null : new Uri[] {data.getData()};
        }
    }

    /**
     * One list collects the answers of every page callback in a test, in order, so its size shows
     * how often the page was answered.
     */
    private final List<Object> answers = new ArrayList<>();

    private static Activity open(Intent intent) {
        return Robolectric.buildActivity(CommonFAQSActivity.class, intent).setup().get();
    }

    private static Intent intent(String url) {
        return new Intent(RuntimeEnvironment.getApplication(), CommonFAQSActivity.class).putExtra("url", url);
    }

    /** The root is the title bar over the web view. */
    private static ViewGroup root(Activity faq) {
        // Child 0 of the content view is the activity's root. Within it, child 0 is the title bar,
        // whose children are the title and the back text, and child 1 is the WebView.
        return (ViewGroup) ((ViewGroup) faq.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static WebView webView(Activity faq) {
        return (WebView) root(faq).getChildAt(1);
    }

    private static WebChromeClient chrome(Activity faq) {
        return shadowOf(webView(faq)).getWebChromeClient();
    }

    /**
     * Describes a single-file pick of any type; createIntent gives the GET_CONTENT intent the
     * activity is expected to launch.
     */
    private static WebChromeClient.FileChooserParams params() {
        return new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[] {"*/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() {
                return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*");
            }
        };
    }

    /**
     * Generic so the same collector serves both the Uri[] callback of onShowFileChooser and the
     * older openFileChooser callback.
     */
    private <T> ValueCallback<T> page() {
        return new ValueCallback<T>() {
            @Override
            public void onReceiveValue(T value) {
                answers.add(value);
            }
        };
    }

    @Test
    public void showFaqsOpensTheDefaultPageOrTheGivenOne() {
        // showFAQS only starts the activity from the game's activity, so the started intent is
        // then used to build the FAQ screen and check its title and default page.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        CommonSDKManager.newInstance().showFAQS(game);
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(CommonFAQSActivity.class.getName(), started.getComponent().getClassName());
        Activity faq = open(started);
        assertEquals("帮助中心", ((TextView) ((ViewGroup) root(faq).getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals("http://www.portal.example/", shadowOf(webView(faq)).getLastLoadedUrl());

        // A url extra overrides the default page and is loaded as given.
        faq = open(intent("http://127.0.0.1:38765/faq"));
        assertEquals("http://127.0.0.1:38765/faq", shadowOf(webView(faq)).getLastLoadedUrl());
    }

    @Test
    public void backClosesTheScreen() {
        // An empty url still builds the screen; tapping the back text finishes the activity.
        Activity faq = open(intent(""));
        TextView back = (TextView) ((ViewGroup) root(faq).getChildAt(0)).getChildAt(1);
        assertEquals("< 返回", back.getText().toString());
        back.performClick();
        assertTrue(faq.isFinishing());
    }

    @Test
    public void aPickedFileReachesThePageOnce() {
        Activity faq = open(intent(null));
        WebView view = webView(faq);
        // onShowFileChooser returns true once it has started the pick for result, using request
        // code 5174.
        assertTrue(chrome(faq).onShowFileChooser(view, this.<Uri[]>page(), params()));
        ShadowActivity.IntentForResult pick = shadowOf(faq).getNextStartedActivityForResult();
        assertEquals(5174, pick.requestCode);
        Uri file = Uri.parse("content://files/report.png");
        // The same result is delivered twice, but the page is answered once, because the callback
        // is given up after its first answer.
        shadowOf(faq).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(file));
        shadowOf(faq).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(1, answers.size());
        assertArrayEquals(new Uri[] {file}, (Uri[]) answers.get(0));
    }

    @Test
    public void aNewChooserAnswersThePendingOneWithNull() {
        Activity faq = open(intent(null));
        WebView view = webView(faq);
        chrome(faq).onShowFileChooser(view, this.<Uri[]>page(), params());
        chrome(faq).onShowFileChooser(view, this.<Uri[]>page(), params());
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
    }

    @Test
    public void aCancelledPickOfAnOlderWebViewAnswersNull() throws Exception {
        Activity faq = open(intent(null));
        // Older WebViews call the chooser overloads by name.
        chrome(faq).getClass().getMethod("openFileChooser", ValueCallback.class).invoke(chrome(faq), page());
        ShadowActivity.IntentForResult pick = shadowOf(faq).getNextStartedActivityForResult();
        // The older path uses request code 5173 and starts an intent that wraps the GET_CONTENT
        // intent under EXTRA_INTENT.
        assertEquals(5173, pick.requestCode);
        Intent content = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
        // A cancelled pick with no data is answered with a single null.
        shadowOf(faq).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
    }

    @Test
    public void withoutAFilePickerTheChooserIsNotShown() {
        Activity faq = open(intent(null));
        // With checkActivities on, starting an intent that no activity resolves fails.
        // onShowFileChooser then returns false and leaves the callback unanswered, so the WebView
        // keeps control of it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertFalse(chrome(faq).onShowFileChooser(webView(faq), this.<Uri[]>page(), params()));
        assertTrue(answers.isEmpty());
    }
}
