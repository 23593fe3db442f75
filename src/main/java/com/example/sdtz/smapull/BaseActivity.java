/*
 * Shared screen helpers: a status-bar helper tied to this activity's window, a bottom share popup
 * that is built once and reused, a share call that reports back by toast, and a comment dialog.
 * The dialog's send button checks the text, packs the item's ids and the stored access_token into
 * a form, and posts it through HttpClient, whose answer arrives on the main thread.
 */
package com.example.sdtz.smapull;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.HttpClient;
import com.example.sdtz.smapull.cache.AppStore;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.HashMap;
import java.util.Map;

/** Screens with the status bar helper, the share panel, sharing and the comment dialog. */
public class BaseActivity extends AppCompatActivity {
    /**
     * Built on the first showSharePanel call and then kept, so the panel passed on that call is
     * the one every later call shows.
     */
    private PopupWindow sharePopup;

    /**
     * Returns a new, stateless helper on each call; it acts on this activity's window.
     */
    public StatusBarHelper getStatusBarHelper() {
        return new StatusBarHelper();
    }

    public class StatusBarHelper {
        /** Lets the screen draw under a see-through status bar. */
        public void applyTranslucent() {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /** Shows the share panel at the bottom of the screen of anchor. */
    public void showSharePanel(View anchor, View panel) {
        if (sharePopup == null) {
            // Full width, as tall as the panel, and focusable (last argument true) so the popup
            // takes input while shown.
            sharePopup = new PopupWindow(panel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // Setting a background together with outside-touchable lets a tap outside the popup
            // dismiss it.
            sharePopup.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
            sharePopup.setOutsideTouchable(true);
        }
        // anchor only supplies the window; Gravity.BOTTOM with zero offsets pins the popup to that
        // window's bottom edge.
        sharePopup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /** Shares the item's page (content) on the platform and says how it went. */
    public void share(String title, String id, String channel, String content, Activity activity, String image,
                      String shareTitle, String description, SHARE_MEDIA platform) {
        // Both outcome toasts use this activity's base context, not the activity argument.
        UMShareAPI.get(activity).share(activity, platform, shareTitle, description, content, image, new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                Toast.makeText(getBaseContext(), "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable throwable) {
                Toast.makeText(getBaseContext(), "分享失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** The comment dialog: send posts the typed text with the stored access_token. */
    public void showCommentDialog(final String memberId, final String id, final String title, final AppStore appStore, final String rid,
                                  final String contentFromId, final String channel, final String moduleId) {
        final Dialog dialog = new Dialog(this);
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        final EditText input = new EditText(this);
        input.setHint("写评论");
        box.addView(input);
        Button send = new Button(this);
        send.setText("发送");
        box.addView(send);
        dialog.setContentView(box);
        // The dialog stays open after an empty-input warning, a refusal or a failure, so the typed
        // text can be sent again.
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so input of only spaces counts as empty and is never
                // sent.
                String text = input.getText().toString().trim();
                if (text.isEmpty()) {
                    Toast.makeText(getBaseContext(), "评论内容不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The keys are the server's form field names; HttpClient form-encodes each pair
                // and sends a null value as an empty field.
                Map<String, String> params = new HashMap<>();
                params.put("access_token", appStore.get("access_token"));
                params.put("member_id", memberId);
                params.put("content_id", id);
                params.put("title", title);
                params.put("rid", rid);
                params.put("content_fromid", contentFromId);
                params.put("column_id", channel);
                params.put("mod_uniqueid", moduleId);
                params.put("content", text);
                new HttpClient().post(ApiUrls.commentCreateUrl, params, new HttpClient.HttpCallback() {
                    @Override
                    public void onSuccess(String body) throws JSONException {
                        // The server answers the stored comment as an array, or refuses with ErrorText.
                        if (!(new JSONTokener(body).nextValue() instanceof JSONArray)) {
                            // If the body is not an object with ErrorText, the JSONException
                            // thrown here is caught by HttpClient and routed to onFailure below,
                            // which shows the failure toast.
                            Toast.makeText(getBaseContext(), new JSONObject(body).getString("ErrorText"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Toast.makeText(getBaseContext(), "评论成功", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }

                    @Override
                    public void onFailure(String message) {
                        // Calling super keeps HttpClient's debug log of the message.
                        super.onFailure(message);
                        Toast.makeText(getBaseContext(), "评论失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        dialog.show();
    }
}
