/*
 * Lets the player enter a friend's 10-character phone number and then credits that friend through
 * a chain of asynchronous Parse calls. The chain looks up the phone in GameScoreTest, increments
 * the invites counter on the friend's record, sends a points push to the friend's installations,
 * and finally marks the current player's own record as invited by that friend. Each step starts
 * the next only from its success callback, so a failure at any step stops the chain, dismisses the
 * shared progress dialog and shows an error toast. On full success or a back press the launcher
 * activity is started and this one finishes.
 */
package com.mellatec.jibha;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.mellatec.jibha.helper.ConnectionDetector;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.parse.SendCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class InvitedDialog extends Activity {
    private static final String TAG = InvitedDialog.class.getSimpleName();
    /**
     * Recreated on every button press, so the connectivity check reflects the state at tap time.
     */
    ConnectionDetector cd;
    private EditText inputPhone;
    private Button sendButton;
    Spinner selectOperators;
    private ProgressDialog pDialog;
    /**
     * Assigned only in registerInvite, where it supplies the current player's stored facebookid.
     */
    SharedPreferences prefs;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_friend);

        inputPhone = findViewById(R.id.phone);
        sendButton = findViewById(R.id.btn_join);
        // Prefills the two-character prefix; because the whole string must be exactly 10
        // characters, the user adds 8 more.
        inputPhone.setText("06");

        // Progress dialog
        pDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot close it while the Parse chain runs; only hideDialog
        // dismisses it.
        pDialog.setCancelable(false);


        sendButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                String phone = inputPhone.getText().toString();
                cd = new ConnectionDetector(getApplicationContext());

                // check if connecting to the internet
                if (!cd.isConnectingToInternet()) {
                    Toast.makeText(getApplicationContext(),"لا يوجد إتصال بالأنترنيت", Toast.LENGTH_SHORT).show();
                    return;
                }


                // Check for empty data in the form
                if (!phone.isEmpty() && isValidMobile(phone)) {
                    getFriendID(phone);
                } else {
                    // Tell the user the phone number is invalid
                    toast("رقم الهاتف الذي أخلته غير صحيح");
                }

            }
        });


    }

    @Override
    public void onResume(){
        super.onResume();



    }



    // sheck Phone's length
    private boolean isValidMobile(String phone) {
        // Only the length is checked, not whether the characters are digits, so a 10-letter string
        // also returns true.
        if(phone.length() != 10) {
            return false;
        } else {
            return true;
        }
    }

    // get frind's id from his phone number
    private void getFriendID(String phone){
        pDialog.setMessage("المرجو الإنتظار");
        showDialog();

        // Matches the phone field exactly against the typed string, so the stored number must be
        // in the same format the user enters.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("GameScoreTest");

        query.whereEqualTo("phone", phone);
        query.getFirstInBackground(new GetCallback<ParseObject>() {

            @Override
            public void done(ParseObject GameScoreTest, ParseException e) {
                // On success the dialog stays open, because the chain continues with the friend's
                // FbId.
                if (e == null) {

                    addOneInvite((String) GameScoreTest.get("FbId"),GameScoreTest.getInt("invites"));

                }

                else if(e.getCode()==ParseException.OBJECT_NOT_FOUND) {
                    hideDialog();
                    toast("الرقم الذي أدخلته غير مسجل لدينا");
                } else {
                    hideDialog();
                    toast("حدث خطأ ما, المرجو إعادة المحاولة");
                }

            }

        });


    }

        // add one to the friend's invite count
        private void addOneInvite(final String fbid, final int invites){

            // Fetches the friend's record again by FbId and uses increment, so one is added to the
            // stored value on save rather than writing a count computed on the device.
            ParseQuery<ParseObject> query = ParseQuery.getQuery("GameScoreTest");

            query.whereEqualTo("FbId", fbid);
            query.getFirstInBackground(new GetCallback<ParseObject>() {

                @Override
                public void done(ParseObject GameScoreTest, ParseException e) {
                    if (e == null) {

                        GameScoreTest.increment("invites");

                        GameScoreTest.saveInBackground(new SaveCallback() {

                            @Override
                            public void done(ParseException e) {
                                if (e == null) {
                                    // The push goes out only after the increment is saved, so a
                                    // failed save means no points notification is sent.
                                    sendPointsToFriend(fbid);

                                } else {
                                    hideDialog();
                                    toast("حدث خطأ ما, المرجو إعادة المحاولة");
                                }
                            }

                        });

                    } else {
                        hideDialog();
                        toast("حدث خطأ ما, المرجو إعادة المحاولة");
                    }
                }
            });

        }

    // Send Points to Friend
    private void sendPointsToFriend(final String fbid) {
        JSONObject data = null;
        try {
            // Builds a fixed payload: a nested data object with display text, points 5000 and rank
            // 0, plus top-level addpoints, refpoints and winner flags, of which only refpoints is
            // true.
            data = new JSONObject("{\n" +
                    "    \"data\": {\n" +
                    "        \"message\": \"حصلت على 5000 نقطة كهدية - إلعب الأن\",\n" +
                    "        \"title\": \"لقد قمت بدعوة أحد أصدقائك\",\n" +
                    "\t\t\"points\": \"5000\",\n" +
                    "\t\t\"rank\": \"0\"\n" +
                    "    },\n" +
                    "    \"addpoints\": false,\n" +
                    "    \"refpoints\": true,\n" +
                    "    \"winner\": false\n" +
                    "}");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Restricts the push to installations that are on the Jibha channel and whose facebookid
        // equals the friend's id, so it reaches only that friend's devices.
        ParseQuery<ParseInstallation> pushQuery = ParseInstallation.getQuery();
        pushQuery.whereEqualTo("channels", "Jibha");
        pushQuery.whereEqualTo("facebookid", fbid);

        ParsePush push = new ParsePush();
        push.setChannel("Jibha");
        push.setData(data);
        push.setQuery(pushQuery);
        push.sendInBackground(new SendCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    // The inviter's own record is updated only after the push has been accepted.
                    registerInvite(fbid);

                } else {
                    hideDialog();
                    toast("حدث خطأ ما, المرجو إعادة المحاولة");
                }
            }
        });

    }

    // Register invite for the player how invite a friend
    private void registerInvite(final String fbid){
        // This query targets the current player's record, found by the facebookid kept in the
        // Jibha preferences, not the friend's record.
        prefs = getSharedPreferences("Jibha", MODE_PRIVATE);
        ParseQuery<ParseObject> query = ParseQuery.getQuery("GameScoreTest");

        query.whereEqualTo("FbId", prefs.getString("facebookid", "0"));
        query.getFirstInBackground(new GetCallback<ParseObject>() {

            @Override
            public void done(ParseObject GameScoreTest, ParseException e) {
                if (e == null) {

                    // Marks the current player as invited and stores the friend's FbId in
                    // invitedby.
                    GameScoreTest.put("invited", 1);
                    GameScoreTest.put("invitedby", fbid);

                    GameScoreTest.saveInBackground(new SaveCallback() {

                        @Override
                        public void done(ParseException e) {
                            if (e == null) {
                                hideDialog();
                                toast("تم إرسال النقط إلى صديقك بنجاح");
                                // Leaves the screen only after the whole chain has succeeded; the
                                // error branches keep the user here so they can retry.
                                goBack();
                            } else {
                                hideDialog();
                                toast("حدث خطأ ما, المرجو إعادة المحاولة");
                            }
                        }

                    });

                } else {
                    hideDialog();
                    toast("حدث خطأ ما, المرجو إعادة المحاولة");
                }
            }

        });

    }

    // go back to the launcher activity
    private void goBack(){
        // Starts the launcher and finishes this activity, so this screen is not left on the back
        // stack.
        Intent i = new Intent(this, AndroidLauncher.class);
        startActivity(i);
        finish();
    }


    /**
     * The isShowing guard keeps repeated calls from showing the dialog twice.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Callable from any ending branch; it does nothing if the dialog is already closed.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


    @Override
    public void onBackPressed() {
        // The super call finishes this activity, and goBack then starts the launcher.
        super.onBackPressed();
        goBack();

    }

    // short toast message
    public void toast(String text) {
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }


}
