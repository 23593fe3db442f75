/*
 * Calls each data client the way the app does and checks what comes back from the BackendServer
 * started by BackendTest. Answer implements every callback interface involved, so one object can
 * be passed to any client. It keeps the last result or error, and it logs some callbacks in extras
 * so tests can count deliveries. A test starts a call, waits in await until either a result or an
 * error has arrived, and then asserts against the answer or against server.data(). Some tests
 * change the server's data first, or stop the server, to reach the error paths.
 */
package com.example.sdtz.smapull;

import com.example.sdtz.smapull.Enty.Crdeit;
import com.example.sdtz.smapull.Enty.Hours;
import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.HttpClient;
import com.example.sdtz.smapull.api.account.AccountCallback;
import com.example.sdtz.smapull.api.account.AccountClient;
import com.example.sdtz.smapull.api.pictures.PictureCallback;
import com.example.sdtz.smapull.api.pictures.PictureClient;
import com.example.sdtz.smapull.api.search.NewsSearchCallback;
import com.example.sdtz.smapull.api.search.NewsSearchClient;
import com.example.sdtz.smapull.data.hours.HoursCallback;
import com.example.sdtz.smapull.data.hours.HoursSourceImpl;
import com.example.sdtz.smapull.data.search.NewsCallback;
import com.example.sdtz.smapull.data.search.NewsSearchImpl;
import com.example.sdtz.smapull.data.user.CreditCallback;
import com.example.sdtz.smapull.data.user.CreditSourceImpl;
import com.example.sdtz.smapull.data.user.UserApiImpl;
import com.example.sdtz.smapull.data.user.UserCallback;
import com.example.sdtz.smapull.news.fetch.DefaultNewsFetcher;
import com.google.gson.JsonNull;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The data classes' public calls, through HttpClient, against the backend replacement. */
public class DataClientsTest extends BackendTest {

    /** What a callback answered: a result, or an error text. */
    static class Answer<T> implements AccountCallback, PictureCallback, NewsSearchCallback, HoursCallback,
            NewsCallback, CreditCallback, com.example.sdtz.smapull.news.fetch.NewsCallback {
        /**
         * Only the last value passed to set is kept, so a second success overwrites the first.
         */
        T result;
        String error;
        /**
         * Order matters: onNewsLoaded adds the headline and then the slide titles, and list
         * results and failures are also appended, so its size counts deliveries.
         */
        List<Object> extras = new ArrayList<>();

        T await() {
            waitFor(() -> result != null || error != null);
            // The extra settle lets a later callback land before the assertions, such as an error
            // reported after a partial list.
            settle();
            return result;
        }

        @SuppressWarnings("unchecked")
        void set(Object value) {
            // Unchecked, so a callback delivering a type other than T only fails where the caller
            // uses the value, with a ClassCastException.
            result = (T) value;
        }

        public void onResult(boolean value) { set(value); }
        /**
         * Logged in extras as well, so a test can check that the list arrived exactly once.
         */
        public void onResult(List<News> list) { extras.add(list); set(list); }
        public void onLoaded(List list) { set(list); }
        public void onError(String text) { error = text; }
        /**
         * Logged in extras, unlike onError, so failures count toward delivery totals.
         */
        public void onFailure(String text) { extras.add(text); error = text; }

        public void onNewsLoaded(List<News> list, News headline, News a, News b, News c, int offset, List<String> firstImgUrl,
                                 List<String> firstTitle, List<News> newsIds, News news) {
            extras.add(headline);
            extras.add(firstTitle);
            set(list);
        }
    }

    @Test
    public void checkRegisteredSendsACodeToAnUnboundNumberAndRefusesABoundOne() {
        Answer<Boolean> free = new Answer<>();
        new AccountClient().checkRegistered("13512345678", free);
        assertTrue(free.await());
        // A free number gets true, and the server must have recorded a six-digit code for it.
        assertTrue(server.codeSentTo("13512345678").matches("\\d{6}"));

        Answer<Boolean> bound = new Answer<>();
        new AccountClient().checkRegistered("13800000001", bound);
        bound.await();
        // A number already bound is refused through onError with the number prefixed to the
        // message.
        assertEquals("13800000001该账号已注册", bound.error);
    }

    @Test
    public void verifyCodeAndRegisterAcceptOnlyTheSentCode() {
        Answer<Boolean> sent = new Answer<>();
        new AccountClient().checkRegistered("13512345678", sent);
        sent.await();
        String code = server.codeSentTo("13512345678");

        Answer<Boolean> wrong = new Answer<>();
        // Picks a code sure to differ from the one sent: "111111" if the server happened to send
        // "000000", otherwise "000000".
        new AccountClient().verifyCode("13512345678", "000000".equals(code) ? "111111" : "000000", wrong);
        assertFalse(wrong.await());
        Answer<Boolean> right = new Answer<>();
        new AccountClient().verifyCode("13512345678", code, right);
        assertTrue(right.await());

        Answer<Boolean> refused = new Answer<>();
        // Prefixing "x" makes the code wrong while the number stays the same, so only the code
        // check can refuse it.
        new AccountClient().register("13512345678", "pw", "x" + code, "shouji", refused);
        refused.await();
        assertEquals("验证码错误", refused.error);
        Answer<Boolean> registered = new Answer<>();
        // A password with '&' and a space checks that the form body is encoded and read back
        // unchanged.
        new AccountClient().register("13512345678", "p&w 1", code, "shouji", registered);
        assertTrue(registered.await());
        // The new member is expected at index 3 of "members", after the members already held
        // there.
        assertEquals("p&w 1", server.data().getAsJsonArray("members").get(3).getAsJsonObject().get("password").getAsString());
    }

    @Test
    public void loadPicturesKeepsItemsWithAPictureAndSaysWhenNoneAreLeft() {
        Answer<List<News>> first = new Answer<>();
        new PictureClient().loadPictures("", "7", 0, first);
        List<News> page = first.await();
        assertEquals(46, page.size());
        // One entry in extras means onResult was called once for the page.
        assertEquals(1, first.extras.size());
        assertEquals("http://img.example/topic/2026/12/z1.jpg", page.get(0).getClassImg());
        assertEquals("http://mobile.example/topic/z1.html", page.get(0).getSource());

        Answer<List<News>> empty = new Answer<>();
        // An offset of 100 lies past every item, so the client reports the no-more-data error
        // instead of an empty list.
        new PictureClient().loadPictures("", "7", 100, empty);
        empty.await();
        assertEquals("无更多数据", empty.error);
    }

    @Test
    public void searchSortsItemsIntoTheirLayoutsAndMarksHotOnes() {
        Answer<List<News>> answer = new Answer<>();
        new NewsSearchClient().search(ApiUrls.recommendUrl, "285", "", 0, answer);
        List<News> list = answer.await();
        assertEquals(20, list.size());
        // Each item's layout type is set per id: n1 gets "2", n6 gets "3" with three images, and
        // n5 gets "5".
        assertEquals("2", byId(list, "n1").getType());
        assertEquals("3", byId(list, "n6").getType());
        assertEquals(3, byId(list, "n6").getImgs().size());
        assertEquals("5", byId(list, "n5").getType());
        assertEquals("1", byId(list, "n10").getStatus());
        assertEquals("0", byId(list, "n6").getIsHot());
        assertEquals("1", byId(list, "n7").getIsHot());
    }

    @Test
    public void aChineseKeywordReachesTheServerIntact() {
        Answer<List<News>> answer = new Answer<>();
        // A Chinese keyword must survive URL encoding, shown by exactly two matching titles coming
        // back.
        new NewsSearchClient().search(ApiUrls.recommendUrl, "285", "改造", 0, answer);
        List<News> list = answer.await();
        assertEquals(2, list.size());
        assertEquals("城区道路改造完工", list.get(0).getTitle());
    }

    @Test
    public void loadHoursReadsTheMembersContributions() {
        Answer<List<Hours>> answer = new Answer<>();
        new HoursSourceImpl().loadHours("tok-1001", "1001", 0, answer);
        List<Hours> list = answer.await();
        assertEquals(5, list.size());
        assertEquals("随手拍第1期", list.get(0).getTitle());
        // contentPics stays a single bracketed string rather than becoming a list.
        assertEquals("[http://img.example/contribute/2026/12/t1_1.jpg]", list.get(0).getContentPics());
        assertEquals("http://img.example/contribute/2026/12/t3.jpg", list.get(2).getVideoUrl());
        // A contribution without a user picture yields null, not an empty string.
        assertNull(list.get(3).getUserPic());
    }

    @Test
    public void aBadItemIsSkippedWhileTheRestParse() {
        // Removing "title" from record t2 makes just that item fail to parse.
        record("contributions", "t2").remove("title");
        Answer<List<Hours>> answer = new Answer<>();
        new HoursSourceImpl().loadHours("tok-1001", "1001", 0, answer);
        List<Hours> list = answer.await();
        // Four of the five items still arrive, and the error is also reported, which await's
        // settle lets land.
        assertEquals(4, list.size());
        assertTrue(answer.error.startsWith("获取数据异常"));
    }

    @Test
    public void loadNewsStripsTheSearchHighlight() {
        Answer<List<News>> answer = new Answer<>();
        new NewsSearchImpl().loadNews("", "供暖", 0, answer);
        List<News> list = answer.await();
        assertEquals(2, list.size());
        assertEquals("冬季供暖全面启动", list.get(0).getTitle());
        // The read count is shown with a suffix appended to the number.
        assertEquals("117阅", list.get(0).getRead());
    }

    @Test
    public void loadCreditsListsTheLogNewestFirstAndSaysWhenEmpty() {
        Answer<List<Crdeit>> answer = new Answer<>();
        new CreditSourceImpl().loadCredits("1001", 0, answer);
        List<Crdeit> list = answer.await();
        assertEquals("航拍冬日白浪河", list.get(0).getTitle());
        // Newest first: the first entry is the contribution and the second is the sign-in, worth
        // "+2".
        assertEquals("签到", list.get(1).getTitle());
        assertEquals("+2", list.get(1).getCredit1());

        Answer<List<Crdeit>> empty = new Answer<>();
        // Member 1002 has no credit log, so the call ends in onError instead of an empty list.
        new CreditSourceImpl().loadCredits("1002", 0, empty);
        empty.await();
        assertEquals("已无数据", empty.error);
    }

    @Test
    public void fetchProfileAddsBothAuditTotalsAndPostFormAnswersDataAndMessage() {
        final List<String> profile = new ArrayList<>();
        final List<String> messages = new ArrayList<>();
        UserCallback callback = new UserCallback() {
            // Fields are joined in a fixed order (nick, credit, id, count, avatar) so one string
            // comparison checks them all.
            public void onProfileLoaded(String bind, String avatar, String nick, String credit, String rank, String id, String count) {
                profile.add(nick + "|" + credit + "|" + id + "|" + count + "|" + avatar);
            }

            public void onCheckInResult(String data, String msg) {
                messages.add(data + "|" + msg);
            }

            public void onError(String error) {
                messages.add(error);
            }
        };
        new UserApiImpl().fetchProfile(ApiUrls.memberUrl + "&access_token=tok-1001", callback);
        // waitFor is used directly because UserCallback is not an Answer.
        waitFor(() -> !profile.isEmpty());
        assertEquals("张三|20|1001|5|http://img.example/avatar/2026/12/1001.jpg", profile.get(0));

        Map<String, String> signIn = new HashMap<>();
        signIn.put("member_id", "1001");
        signIn.put("type", "1");
        // Both posts run at once and may answer in either order, so the check below uses contains
        // rather than positions.
        new UserApiImpl().postForm(ApiUrls.addCreditsUrl, signIn, callback);
        Map<String, String> badLogin = new HashMap<>();
        badLogin.put("member_name", "zhangsan");
        badLogin.put("password", "wrong");
        new UserApiImpl().postForm(ApiUrls.loginUrl, badLogin, callback);
        waitFor(() -> messages.size() == 2);
        assertTrue(messages.contains("22|签到成功，积分+2"));
        assertTrue(messages.contains("用户名或密码错误"));
    }

    @Test
    public void fetchColumnNewsGivesTheColumnThePinnedItemsTheVideosAndTheSlides() {
        Answer<List<News>> answer = new Answer<>();
        new DefaultNewsFetcher().fetchColumnNews(ApiUrls.newsListSortedUrl, ApiUrls.contributeShowUrl, ApiUrls.newsSlideUrl, "285", 20, 0, answer);
        List<News> list = answer.await();
        assertEquals(5, list.size());
        assertEquals("n21", list.get(0).getId());
        // extras[0] is the headline passed to onNewsLoaded, and extras[1] is its list of slide
        // titles.
        News headline = (News) answer.extras.get(0);
        assertEquals("4", headline.getType());
        assertEquals(5, headline.getVideoList().size());
        assertEquals("幻灯片1", ((List<?>) answer.extras.get(1)).get(0));
    }

    @Test
    public void searchNewsPutsKeywordResultsFirstOrLoadsThePlainColumn() {
        Answer<List<News>> keyword = new Answer<>();
        // With a keyword, matching items come first: the test expects a match at index 1 and
        // column item n1 at index 2, 12 items in all.
        new DefaultNewsFetcher().searchNews("改造", ApiUrls.newsListSortedUrl, ApiUrls.contributeShowUrl, ApiUrls.newsSlideUrl, "285", 0, 0, keyword);
        List<News> list = keyword.await();
        assertEquals(12, list.size());
        assertEquals("老旧小区改造提速", list.get(1).getTitle());
        assertEquals("n1", list.get(2).getId());

        Answer<List<News>> plain = new Answer<>();
        // An empty keyword falls back to the plain column, starting at n21 as in the test above.
        new DefaultNewsFetcher().searchNews("", ApiUrls.newsListSortedUrl, ApiUrls.contributeShowUrl, ApiUrls.newsSlideUrl, "285", 20, 20, plain);
        assertEquals("n21", plain.await().get(0).getId());
    }

    @Test
    public void shortPagesComeWithoutPinsAndBadBodiesFailOnce() {
        Answer<List<News>> shortPage = new Answer<>();
        new DefaultNewsFetcher().fetchColumnNews(ApiUrls.newsListSortedUrl, ApiUrls.contributeShowUrl, ApiUrls.newsSlideUrl, "285", 24, 0, shortPage);
        assertEquals("n25", shortPage.await().get(0).getId());
        Answer<List<News>> shortMore = new Answer<>();
        new DefaultNewsFetcher().searchNews("", ApiUrls.newsListSortedUrl, ApiUrls.contributeShowUrl, ApiUrls.newsSlideUrl, "285", 24, 24, shortMore);
        // Near the end of the column only one item is left.
        assertEquals(1, shortMore.await().size());

        // Puts a JSON null under "ad" in the server's data before calling the home news URL.
        server.data().add("ad", JsonNull.INSTANCE);
        Answer<List<News>> nullBody = new Answer<>();
        new DefaultNewsFetcher().fetchColumnNews(ApiUrls.homeNewsUrl, ApiUrls.contributeShowUrl, ApiUrls.newsSlideUrl, "285", 0, 0, nullBody);
        nullBody.await();
        // Exactly one entry means one callback was delivered, not a list followed by a failure.
        assertEquals(1, nullBody.extras.size());
        Answer<List<News>> errorBody = new Answer<>();
        // Passing memberUrl as the list URL gives a body of the wrong shape, which ends in a
        // JSONException reported through onError.
        new DefaultNewsFetcher().fetchColumnNews(ApiUrls.memberUrl, ApiUrls.contributeShowUrl, ApiUrls.newsSlideUrl, "285", 0, 0, errorBody);
        errorBody.await();
        assertTrue(errorBody.error.startsWith("获取数据异常（网络异常）org.json.JSONException"));
    }

    @Test
    public void failuresReachOnFailure() {
        final List<String> failures = new ArrayList<>();
        HttpClient.HttpCallback collect = new HttpClient.HttpCallback() {
            public void onSuccess(String body) {
                // Throwing from onSuccess checks that HttpClient reports the exception through
                // onFailure.
                throw new IllegalStateException("unreadable " + body.length());
            }

            public void onFailure(String message) {
                failures.add(message);
            }
        };
        new HttpClient().request("http://api.example/index.php/App/nowhere", collect);
        new HttpClient().request(ApiUrls.interTypeUrl, collect);
        waitFor(() -> failures.size() == 2);
        // An unknown path is reported with its status and URL.
        assertTrue(failures.contains("HTTP 404: http://api.example/index.php/App/nowhere"));
        // The message carries the exception class and the text, where 14 is the length of that
        // URL's body.
        assertTrue(failures.contains("java.lang.IllegalStateException: unreadable 14"));

        // With the server stopped, the connection is refused and the credit source reports
        // ConnectException in its own error text.
        server.stop();
        Answer<List<Crdeit>> unreachable = new Answer<>();
        new CreditSourceImpl().loadCredits("1001", 0, unreachable);
        unreachable.await();
        assertTrue(unreachable.error.startsWith("获取积分信息异常（网络异常）：java.net.ConnectException"));
    }

    /**
     * Fails the test with an AssertionError rather than returning null, so a missing id is
     * reported plainly.
     */
    private static News byId(List<News> list, String id) {
        for (News news : list) {
            if (id.equals(news.getId())) {
                return news;
            }
        }
        throw new AssertionError("no " + id);
    }
}
