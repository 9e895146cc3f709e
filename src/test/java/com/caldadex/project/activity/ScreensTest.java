/*
 * Runs the list and donation screens under Robolectric against an in-process HttpServer on a
 * loopback port, pointing HttpUtil at it through the babygohome.server property. The server
 * records each request as file name plus body. It answers JSON by file name with the configured
 * status, and serves a fixed PNG for p.png so row pictures can load. Each test opens a screen and
 * polls with waitFor while draining the main looper until background replies land. It then checks
 * the first request, the row texts and that the back control finishes the activity.
 */
package com.caldadex.project.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.example.babygohome.R;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Opens each screen against a loopback server that answers as the app's backend does. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
  private HttpServer server;
  /**
   * Reply bodies keyed by the last path segment, such as notice.php. They are filled in
   * startServer, and a test may replace one before it opens a screen.
   */
  private final Map<String, String> answers = new HashMap<>();
  /**
   * Server threads append while the test thread reads, hence the copy-on-write list. Entries look
   * like "recommend.php request=".
   */
  private final List<String> requests = new CopyOnWriteArrayList<>();
  /**
   * Used only for JSON replies. p.png always gets 200, so a test can fail the data request while
   * pictures still load.
   */
  private int status = 200;

  @Before
  public void startServer() throws Exception {
    // The path is relative to the working directory, so the tests must run from the project root.
    byte[] png = Files.readAllBytes(Paths.get("stubs/pic/cover.png"));
    // Port 0 lets the system choose a free port, which is read back below to build the address.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      // Keeps only the last path segment, so /x/y/notice.php becomes notice.php and the app's
      // directories do not matter.
      String name = exchange.getRequestURI().getPath().replaceAll(".*/", "");
      requests.add(name + " " + new String(exchange.getRequestBody().readAllBytes(), UTF_8));
      // Every name other than p.png must have an entry in answers, because its reply is read from
      // the map.
      byte[] out = name.equals("p.png") ? png : answers.get(name).getBytes(UTF_8);
      exchange.sendResponseHeaders(name.equals("p.png") ? 200 : status, out.length);
      exchange.getResponseBody().write(out);
      exchange.close();
    });
    server.start();
    String address = "http://127.0.0.1:" + server.getAddress().getPort();
    // Set before any screen starts, since HttpUtil reads the property on each request thread.
    System.setProperty("babygohome.server", address);
    // Replies begin with a byte order mark, and answer turns their single quotes into double
    // quotes.
    answer("recommend.php", "\uFEFF{'result':[{'rec_name':'N1','rec_intro':'I1','rec_price':'1','rec_pic':'PIC'},"
        + "{'rec_name':'N2','rec_intro':'I2','rec_price':'2','rec_pic':'PIC'}]}");
    answer("notice.php", "\uFEFF{'result':[{'notice_pic':'PIC','notice_title':'T1','notice_content':'C1',"
        + "'notice_time':'D1','notice_source':'S1'},{'notice_pic':'PIC','notice_title':'T2','notice_content':'C2',"
        + "'notice_time':'D2','notice_source':'S2'}]}");
    // The counters 11, 22 and 33 are later checked against the three counter views.
    answer("donate_index.php", "\uFEFF{'status':'1','result':{'ODFW_num':'11','assD_num':'22','TDW_num':'33',"
        + "'love_pic':'PIC','needHelp':[" + need(1) + "," + need(2) + "]}}");
    // The third comment lacks keys: parsing stops there and the two before it are shown.
    answer("helpInfo_comment.php", "\uFEFF\uFEFF{'result':'[" + comment(1) + "," + comment(2) + ",{}]'}");
    // Picture URLs need the port, which is known only after start, so PIC is replaced last. An
    // answer a test adds later is not rewritten and must not use PIC.
    answers.replaceAll((k, v) -> v.replace("PIC", address + "/p.png"));
  }

  @After
  public void stopServer() {
    server.stop(0);
    // Clearing the property keeps HttpUtil from aiming later tests at a stopped server.
    System.clearProperty("babygohome.server");
  }

  private void answer(String name, String json) {
    // Lets the JSON be written with single quotes. Every apostrophe becomes a double quote,
    // including the escaped ones that comment() produces.
    answers.put(name, json.replace('\'', '"'));
  }

  private static String need(int i) {
    return String.format("{'nhelp_pic':'PIC','nhelp_title':'T%d','nhelp_introduce':'I%d','donation_num':'%d',"
        + "'nhelp_nmoney':'M%d','nhelp_lessMoney':'L%d','nhelp_id':'%d','is_donate':'0'}", i, i, i, i, i, i);
  }

  private static String comment(int i) {
    // Each quote is written as backslash-apostrophe, which answer turns into \". The comments
    // therefore sit as escaped JSON inside the string value of result.
    return String.format("{\\'user_icon\\':\\'PIC\\',\\'user_nick\\':\\'N%d\\',"
        + "\\'helpComment_time\\':\\'D%d\\',\\'helpComment_content\\':\\'C%d\\'}", i, i, i);
  }

  private static void waitFor(BooleanSupplier done) throws InterruptedException {
    // Polls up to 400 times at 10 ms, about four seconds. Each round runs the queued main-looper
    // tasks so that callbacks posted by the loader and the screens run. The final assert fails the
    // test on timeout.
    for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(done.getAsBoolean());
  }

  /** The texts of one row of the list, after its picture has loaded. */
  private static String row(ListView list, int position) throws InterruptedException {
    // Passing no convertView forces a fresh inflation, apart from the rows the ListView made
    // itself.
    ViewGroup row = (ViewGroup) list.getAdapter().getView(position, null, list);
    // Assumes the row's first child is the picture and that the other children are TextViews in
    // field order.
    ImageView pic = (ImageView) row.getChildAt(0);
    waitFor(() -> pic.getDrawable() != null);
    StringBuilder texts = new StringBuilder();
    for (int i = 1; i < row.getChildCount(); i++) {
      texts.append(((TextView) row.getChildAt(i)).getText()).append('|');
    }
    // Each text ends with a bar, so three fields give something like N1|I1|1|.
    return texts.toString();
  }

  private static ListView shownList(Activity activity, int id) throws InterruptedException {
    ListView list = activity.findViewById(id);
    // Waits until the screen has attached an adapter to the list.
    waitFor(() -> list.getAdapter() != null);
    return list;
  }

  private static void assertClosesOn(Activity activity, int id) {
    activity.findViewById(id).performClick();
    // isFinishing reports that finish was called on the activity.
    assertTrue(activity.isFinishing());
  }

  @Test
  public void recommendationsAreListed() throws Exception {
    Activity activity = Robolectric.buildActivity(IntelligentActivity.class).setup().get();
    ListView list = shownList(activity, R.id.recommend_listview);
    // The list screens send one form pair named request with an empty value.
    assertEquals("recommend.php request=", requests.get(0));
    assertEquals(2, list.getCount());
    // rec_name, rec_intro and rec_price appear as the row's three texts, in that order.
    assertEquals("N1|I1|1|", row(list, 0));
    assertEquals("N2|I2|2|", row(list, 1));
    assertClosesOn(activity, R.id.recommend_backtv);
  }

  @Test
  public void noticesAreListed() throws Exception {
    Activity activity = Robolectric.buildActivity(NoticeActivity.class).setup().get();
    ListView list = shownList(activity, R.id.list);
    assertEquals("notice.php request=", requests.get(0));
    assertEquals(2, list.getCount());
    // notice_title, notice_content, notice_time and notice_source fill the four texts, in that
    // order.
    assertEquals("T1|C1|D1|S1|", row(list, 0));
    assertEquals("T2|C2|D2|S2|", row(list, 1));
    assertClosesOn(activity, R.id.fanhui);
  }

  @Test
  public void withoutNetworkTheListScreensToastAndSendNothing() throws Exception {
    ConnectivityManager manager = (ConnectivityManager)
        RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    // A null active network makes hasIntenet return false.
    shadowOf(manager).setActiveNetworkInfo(null);
    Robolectric.buildActivity(IntelligentActivity.class).setup();
    Robolectric.buildActivity(NoticeActivity.class).setup();
    // Two toasts, one from each screen, and the latest one is checked.
    assertEquals(2, ShadowToast.shownToastCount());
    assertEquals("没有网络", ShadowToast.getTextOfLatestToast());
    // Leaves time for any request thread to reach the server before the check that nothing
    // arrived.
    Thread.sleep(200);
    assertTrue(requests.isEmpty());
  }

  @Test
  public void donationHomeShowsCountersCoverAndRequests() throws Exception {
    Activity activity = Robolectric.buildActivity(LoveDonationActivity.class).setup().get();
    ListView list = shownList(activity, R.id.lovedonation_listview);
    assertEquals("donate_index.php request=", requests.get(0));
    // The counter views show ODFW_num, assD_num and TDW_num.
    assertEquals("11", ((TextView) activity.findViewById(R.id.lovedonation_OFD)).getText().toString());
    assertEquals("22", ((TextView) activity.findViewById(R.id.lovedonation_assD)).getText().toString());
    assertEquals("33", ((TextView) activity.findViewById(R.id.lovedonation_PIG)).getText().toString());
    ImageView cover = activity.findViewById(R.id.lovedonation_imageview);
    // The cover comes from love_pic, which is served as p.png.
    waitFor(() -> cover.getDrawable() != null);
    assertEquals(2, list.getCount());
    assertEquals("T1|I1|1|M1|L1|", row(list, 0));
    assertEquals("T2|I2|2|M2|L2|", row(list, 1));
    assertClosesOn(activity, R.id.lovedonation_back_ll);
  }

  @Test
  public void donationHomeToastsOnAnotherStatus() throws Exception {
    // Replaces the reply before the screen opens, so the screen receives a status other than 1.
    answer("donate_index.php", "\uFEFF{'status':'0'}");
    Activity activity = Robolectric.buildActivity(LoveDonationActivity.class).setup().get();
    waitFor(() -> "请求错误".equals(ShadowToast.getTextOfLatestToast()));
    // The counters stay empty after this reply.
    assertEquals("", ((TextView) activity.findViewById(R.id.lovedonation_OFD)).getText().toString());
  }

  @Test
  public void morePopupOpensOnceAndClosesOnOutsideTouchOrScroll() throws Exception {
    Activity activity = Robolectric.buildActivity(LoveDonationActivity.class).setup().get();
    ListView list = shownList(activity, R.id.lovedonation_listview);
    activity.findViewById(R.id.lovedonation_more_ll).performClick();
    // Robolectric records the most recently shown popup for the application.
    PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    assertTrue(popup.isShowing());
    activity.findViewById(R.id.lovedonation_more_ll).performClick();
    // A second click while the popup is open creates no new popup.
    assertSame(popup, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    // A touch that reaches the activity, outside the popup, dismisses it.
    activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    assertFalse(popup.isShowing());

    activity.findViewById(R.id.lovedonation_more_ll).performClick();
    popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    assertTrue(popup.isShowing());
    // Calls the list's scroll listener directly with first 0, visible 1 and total 2.
    shadowOf(list).getOnScrollListener().onScroll(list, 0, 1, 2);
    assertFalse(popup.isShowing());
  }

  @Test
  public void countersOpenTheirScreens() {
    Activity activity = Robolectric.buildActivity(LoveDonationActivity.class).setup().get();
    int[] counters = {R.id.lovedonation_OFDll, R.id.lovedonation_assDll, R.id.lovedonation_PIGll};
    Class<?>[] screens = {OFDWActivity.class, ASSDActivity.class, TenDonationActivity.class};
    for (int i = 0; i < counters.length; i++) {
      activity.findViewById(counters[i]).performClick();
      // Each call takes one recorded intent, so each click is checked against its own screen.
      Intent started = shadowOf(activity).getNextStartedActivity();
      assertEquals(screens[i].getName(), started.getComponent().getClassName());
    }
  }

  private Activity openComments() {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpInformationCommentActivity.class);
    // The id extra "7" reappears as helpInfo_id in the request.
    return Robolectric.buildActivity(HelpInformationCommentActivity.class, intent.putExtra("id", "7")).setup().get();
  }

  @Test
  public void commentsOfTheHelpItemAreListed() throws Exception {
    Activity activity = openComments();
    ListView list = shownList(activity, R.id.help_information_comment_listView);
    String sent = "{\"request\":{\"helpInfo_id\":\"7\"}}";
    // The JSON travels as the request field and is URL-encoded by the form entity.
    assertEquals("helpInfo_comment.php request=" + URLEncoder.encode(sent, "UTF-8"), requests.get(0));
    assertEquals(2, list.getCount());
    // Only two rows, although three comments were sent.
    assertEquals("N1|C1|D1|", row(list, 0));
    assertEquals("N2|C2|D2|", row(list, 1));
    assertClosesOn(activity, R.id.help_information_comment_back_linear);
  }

  @Test
  public void commentsToastWhenTheRequestFails() throws Exception {
    // Only JSON replies get 500. HttpUtil sees a status other than 200 and calls onFail.
    status = 500;
    openComments();
    // The failure toast is shown after the background reply, so it is polled for.
    waitFor(() -> "请求网络失败".equals(ShadowToast.getTextOfLatestToast()));
  }
}
