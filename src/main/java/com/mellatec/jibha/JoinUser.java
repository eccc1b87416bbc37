/*
 * Signs the current player up by setting join to 1 on their GameScoreTest record, which is found
 * by the Facebook id from AssetLoader. A join is attempted only when the device has connectivity,
 * the phone number is exactly 10 characters, an operator is selected and the device is not rooted.
 * joinUser picks its path from the AssetLoader parse-sub flag. With 1 it fetches the record and
 * updates it in place. With any other value it fetches the record and, if one exists, sets the
 * flag and hands off to updateUserData, which fetches it again. When no record exists, both paths
 * call registerNewUser. Once the dialog is showing, every ending branch dismisses it and shows a
 * toast.
 */
package com.mellatec.jibha;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.mellatec.jibha.helper.ConnectionDetector;
import com.mellatec.jibha.util.DeviceUtils;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import helpers.AssetLoader;

public class JoinUser extends Activity {
    private static final String TAG = JoinUser.class.getSimpleName();
    /**
     * Created on every click and again inside joinUser.
     */
    ConnectionDetector cd;
    private EditText inputPhone;
    private EditText inputPassword;
    private Button joinButton;
    Spinner selectOperators;
    private ProgressDialog pDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog);

        inputPhone = findViewById(R.id.phone);
        selectOperators = findViewById(R.id.operators);
        joinButton = findViewById(R.id.btn_join);
        // Prefills the two-character prefix that counts toward the required 10 characters.
        inputPhone.setText("06");

        // Progress dialog
        pDialog = new ProgressDialog(this);
        // Not cancelable, so only hideDialog closes it once a Parse request is pending.
        pDialog.setCancelable(false);


        joinButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                String phone = inputPhone.getText().toString();
                // The operator is the spinner's selected item as text; empty text blocks the join
                // just as a bad phone number does.
                String operators = selectOperators.getSelectedItem().toString();
                cd = new ConnectionDetector(getApplicationContext());

                // check if connecting to the internet
                if (!cd.isConnectingToInternet()) {
                    Toast.makeText(getApplicationContext(),"لا يوجد إتصال بالأنترنيت", Toast.LENGTH_SHORT).show();
                    return;
                }


                // Check for empty data in the form
                if (!phone.isEmpty() && !operators.isEmpty() && isValidMobile(phone)) {
                    joinUser(phone,operators);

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
        // Checks only the length, so any 10 characters pass.
        if(phone.length() != 10) {
            return false;
        } else {
            return true;
        }
    }


    private void joinUser(final String phone, final String operators) {
        // Connectivity is checked again here, before the root check and before the dialog appears.
        cd = new ConnectionDetector(getApplicationContext());

        // check if connecting to the internet
        if (!cd.isConnectingToInternet()) {
            toast("لا يوجد إتصال بالأنترنيت");
            return;
        }

        DeviceUtils deviceUtils = new DeviceUtils();
        boolean rooted = deviceUtils.isDeviceRooted(getApplicationContext());

        // A rooted device stops the join before any dialog or Parse request.
        if (rooted) {
            toast("يجب حذف الروت من هذا الجهاز لتتمكن من المشاركةَ");
            return;
        }

        pDialog.setMessage("المرجو الإنتظار");
        showDialog();

        // The flag decides whether the found record is updated directly here or through
        // updateUserData.
        if(AssetLoader.getParseSub() == 1){

            ParseQuery<ParseObject> query = ParseQuery.getQuery("GameScoreTest");

            query.whereEqualTo("FbId", AssetLoader.getFacebookID());
            query.getFirstInBackground(new GetCallback<ParseObject>() {

                @Override
                public void done(ParseObject GameScoreTest, ParseException e) {
                    if (e == null) {

                        // When join is already 1, only the local participation flag is set and
                        // nothing is written.
                        if (GameScoreTest.get("join") == Integer.valueOf(1)) {
                            AssetLoader.setParticp(1);
                            hideDialog();
                            toast("أنت مسجل في المسابقة هذا الأسبوع");
                            return;
                        }
                        // A banned record clears the local flag, so the next attempt takes the
                        // other branch, and stops without saving.
                        if(GameScoreTest.get("banned") == Integer.valueOf(1)){
                            AssetLoader.setParseSub(0);
                            hideDialog();
                            toast("لقد تم حضرك من المشاركة في المسابقة");
                            return;
                        }

                        // Resets the server score to 0 as part of joining; the local high score is
                        // reset only after this save succeeds, so the two stay in step.
                        GameScoreTest.put("join", 1);
                        GameScoreTest.put("score", 0);
                        GameScoreTest.put("phone", phone);
                        GameScoreTest.put("provider", operators);
                        GameScoreTest.put("appversion", "2.01");

                        GameScoreTest.saveInBackground(new SaveCallback() {

                            @Override
                            public void done(ParseException e) {
                                if (e == null) {
                                    AssetLoader.setParticp(1);
                                    AssetLoader.setHighScore(0);
                                    hideDialog();
                                    toast("مبروك تم تسجيلك في مسابقة هذا الأسبوع");
                                } else {
                                    hideDialog();
                                    toast("المرجو المحاولة لاحقاَ");
                                }
                            }

                        });

                    }else if(e.getCode()==ParseException.OBJECT_NOT_FOUND) {
                        // The flag is cleared before creating the record; registerNewUser sets it
                        // back to 1 only if its save succeeds.
                        AssetLoader.setParseSub(0);
                        registerNewUser(phone,operators);
                    } else {
                        hideDialog();
                        toast("المرجو المحاولة لاحقاَ");
                    }

                }

            });

        }else{

            ParseQuery<ParseObject> query = ParseQuery.getQuery("GameScoreTest");

            query.whereEqualTo("FbId", AssetLoader.getFacebookID());
            query.getFirstInBackground(new GetCallback<ParseObject>() {

                @Override
                public void done(ParseObject object, ParseException e) {
                    if (e == null) {
                        // The flag is set before updateUserData saves, so a later attempt takes
                        // the first branch even if that update fails.
                        AssetLoader.setParseSub(1);
                        // updateUserData queries the record again instead of receiving this
                        // object.
                        updateUserData(phone, operators);

                    }else if(e.getCode()==ParseException.OBJECT_NOT_FOUND) {
                        registerNewUser(phone,operators);
                    } else {
                        hideDialog();
                        toast("المرجو المحاولة لاحقاَ");
                    }

                }

            });
        }
    }


    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


    /**
     * Creates a record keyed by the current Facebook id and player name, with score 0, join 1 and
     * fixed lastweek and lastscore values; it does not query first, so both callers here reach it
     * only after a lookup found no record.
     */
    public void registerNewUser(final String phone,final String operators) {

        ParseObject GameScoreTest = new ParseObject("GameScoreTest");
        GameScoreTest.put("FbId", AssetLoader.getFacebookID());
        GameScoreTest.put("playerName", AssetLoader.getPlayerName());
        GameScoreTest.put("score", 0);
        GameScoreTest.put("join", 1);
        GameScoreTest.put("lastweek", 11);
        GameScoreTest.put("lastscore", 0);
        GameScoreTest.put("phone", phone);
        GameScoreTest.put("provider", operators);
        GameScoreTest.put("appversion", "2.01");

        GameScoreTest.saveInBackground(new SaveCallback() {

            @Override
            public void done(ParseException e) {
                // The local flags change only once the record is saved: parse-sub 1, participation
                // 1 and high score 0.
                if (e == null) {
                    AssetLoader.setParseSub(1);
                    AssetLoader.setParticp(1);
                    AssetLoader.setHighScore(0);
                    hideDialog();
                    toast("مبروك تم تسجيلك في مسابقة هذا الأسبوع");
                } else {
                    hideDialog();
                    toast("المرجو المحاولة لاحقاَ");
                }
            }

        });

    }

    /**
     * Refetches by Facebook id and applies the same already-joined and banned checks as joinUser's
     * first branch, but also rewrites playerName; any lookup failure, including not found, ends
     * with an error toast instead of creating a record.
     */
    public void updateUserData(final String phone,final String operators) {

        String fbid = AssetLoader.getFacebookID();

        ParseQuery<ParseObject> query = ParseQuery.getQuery("GameScoreTest");

        query.whereEqualTo("FbId", fbid);
        query.getFirstInBackground(new GetCallback<ParseObject>() {

            @Override
            public void done(ParseObject GameScoreTest, ParseException e) {
                if (e == null) {

                    if (GameScoreTest.get("join") == Integer.valueOf(1)) {
                        AssetLoader.setParticp(1);
                        hideDialog();
                        toast("أنت مسجل في المسابقة هذا الأسبوع");
                        return;
                    }
                    if(GameScoreTest.get("banned") == Integer.valueOf(1)){
                        AssetLoader.setParseSub(0);
                        hideDialog();
                        toast("لقد تم حضرك من المشاركة في المسابقة");
                        return;
                    }

                    GameScoreTest.put("playerName", AssetLoader.getPlayerName());
                    GameScoreTest.put("score", 0);
                    GameScoreTest.put("join", 1);
                    GameScoreTest.put("phone", phone);
                    GameScoreTest.put("provider", operators);
                    GameScoreTest.put("appversion", "2.01");

                    GameScoreTest.saveInBackground(new SaveCallback() {

                        @Override
                        public void done(ParseException e) {
                            // Unlike the direct join in joinUser, a successful save here also sets
                            // the parse-sub flag to 1.
                            if (e == null) {
                                AssetLoader.setParseSub(1);
                                AssetLoader.setParticp(1);
                                AssetLoader.setHighScore(0);
                                hideDialog();
                                toast("مبروك تم تسجيلك في مسابقة هذا الأسبوع");
                            } else {
                                hideDialog();
                                toast("المرجو المحاولة لاحقاَ");
                            }
                        }

                    });

                } else {
                    hideDialog();
                    toast("المرجو المحاولة لاحقاَ");
                }
            }

        });


    }


    public void toast(String text) {
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }


}
