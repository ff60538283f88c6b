/*
 * Settings and account screen for the signed-in user. It shows the user's avatar, name and
 * membership state, opens and closes three selectors (type colors, lunar calendar kind, UI
 * language), and saves each switch as an integer in shared preferences. Color picks go out to
 * ColorDialog with request codes 0 to 2 and come back through onActivityResult, which tints a
 * swatch and saves the color. Members can run two data transfers against the server. synchronizedb
 * uploads every local event, memo and remind, then replaces the local tables with the server's
 * reply. downloadDB merges the server's rows into the local tables by server id. Both methods
 * snapshot the local tables into shared fields first, because their Volley callbacks read those
 * fields later.
 */
package com.gartatra;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.j256.ormlite.dao.Dao;
import com.gartatra.activity.IndividualCenterActivity;
import com.gartatra.activity.OpenMemberActivity;
import com.gartatra.activity.OtherActivity;
import com.gartatra.base.BaseVollyFragment;
import com.gartatra.bean.Synchronize;
import com.gartatra.bean.VipBean;
import com.gartatra.circleimage.CircularImage;
import com.gartatra.db.DatabaseHelper;
import com.gartatra.dbbean.Events;
import com.gartatra.dbbean.Memo;
import com.gartatra.dbbean.Remind;
import com.gartatra.dbdao.EventsDao;
import com.gartatra.receiver.AlarmReceiver;
import com.gartatra.receiver.Reminder;
import com.gartatra.utils.CommonUtil;
import com.gartatra.utils.ImageUtil;
import com.gartatra.utils.ColorUtil;
import com.gartatra.utils.ProgressDialogUtil;
import com.gartatra.utils.SharedPreferencesUtils;
import com.gartatra.utils.Upload;
import com.gartatra.utils.downloadTask;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的信息
 */

public class FragmentMy extends BaseVollyFragment implements CompoundButton.OnCheckedChangeListener {
    /**
     * 标志
     */
    public static final String TAG = "Fragment";
    /**
     * Request code for the work-type color picker. The schedule and live pickers use the literal
     * codes 1 and 2, and onActivityResult maps codes 0, 1 and 2 back to their swatches, so these
     * three values must stay distinct.
     */
    private static final int COLOR_TYPE = 0;
    private CircularImage imageLogin;
    private TextView textLogin;
    private LinearLayout layoutAbout;
    //个人色彩设置、农历设置
    private LinearLayout btncolorSelector, btnNongLiSelector, calendarSelector, colorSelector, colorWork, colorSchedule, colorLive,
            colorWorkCorn, colorScheduleCorn, colorLiveCorn, linearLine, linearOpenMember, ll_tb, ll_tbbd, btnlanguage, languageSelector;
    private ImageView tubiaoImage, tubiaoCalendar, iv_vip, iv_language;
    private CheckBox checkChinese, checkJapan, tButton, tButtonRemind, tButtonUp, tButtonExpire,
            checkCN, checkJP;
    /*
     选择器展开Flg
     */
    private boolean calendarFlg = true;
    /**
     * Each of these flags is true while its selector is collapsed. The matching toggle method
     * expands the selector when the flag is true and flips it, so the first tap on any selector
     * opens it.
     */
    private boolean colorFlg = true;
    private boolean languageFlg = true;
    /**
     * userId is reloaded from the uid preference in onResume and is "" when nobody is signed in.
     * vip holds "1" or "0", taken from the memberFlg preference or from the checkvip reply. vip is
     * assigned only when a user is signed in, which is why the sync click handlers test userId
     * before vip.
     */
    private String userId, vip;
    private TextView tv_validity, tv_date;
    /**
     * synchronizedb fills this list with one map per local event that has a voice recording, keyed
     * "id" (local event ID) and "name" (file name). The sync reply reads the list to skip
     * downloading voices this device just uploaded, so it must keep its contents between the
     * request and its reply.
     */
    private List<Map<String, String>> voicelist = new ArrayList<Map<String, String>>();
    /**
     * Raw map that ColorUtil rebuilds on each onResume. btnColorSelect reads keys "1", "2" and "3"
     * and parses each value's string form as an int color, so the map must be filled before the
     * color selector first opens.
     */
    private HashMap typeColor;
    /**
     * Loading dialog created once per view. It is shown while a sync or download runs, and each
     * reply branch and error listener of those requests dismisses it.
     */
    private Dialog dialog;
    /**
     * synchronizedb and downloadDB set the helper and the three DAOs before sending their
     * requests. The reply callbacks reuse these DAOs, so the callbacks depend on one of those
     * methods having run first.
     */
    private DatabaseHelper helper;
    private Dao<Memo, Integer> memoDao;
    private Dao<Events, Integer> eventsDao;
    private Dao<Remind, Integer> remindDao;
    /**
     * Snapshots of the local tables taken just before a sync or download request. The reply
     * handlers compare server rows against these lists, or cancel alarms from them, rather than
     * querying the database again.
     */
    List<Events> events;
    List<Memo> memo;
    List<Remind> remind;
    RequestQueue requestQueue;
    Context mContext;
    boolean tag;

    /**
     * Inflates the layout, binds the view fields, then calls initData to wire listeners and
     * restore saved states. initData must run after the lookups above it because it touches those
     * fields. The three membership views bound after initData are only used later, in onResume.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frame_my, container, false);
        getActivity().getSharedPreferences("memoView", Context.MODE_PRIVATE).getString("view", "");
        imageLogin = view.findViewById(R.id.image_login);
        textLogin = view.findViewById(R.id.text_login);
        layoutAbout = view.findViewById(R.id.layout_about);
        btncolorSelector = view.findViewById(R.id.btncolorSelector);
        colorSelector = view.findViewById(R.id.colorSelector);
        colorWork = view.findViewById(R.id.color_work);
        colorSchedule = view.findViewById(R.id.color_schedule);
        colorLive = view.findViewById(R.id.color_live);
        colorWorkCorn = view.findViewById(R.id.color_work_corn);
        colorScheduleCorn = view.findViewById(R.id.color_schedule_corn);
        colorLiveCorn = view.findViewById(R.id.color_live_corn);
        tubiaoImage = view.findViewById(R.id.imageColor);
        btnNongLiSelector = view.findViewById(R.id.btnNongliSelector);
        calendarSelector = view.findViewById(R.id.selector);
        checkChinese = view.findViewById(R.id.checkChinese);
        checkJapan = view.findViewById(R.id.checkRiBen);
        tubiaoCalendar = view.findViewById(R.id.imageCalendar);
        tButton = view.findViewById(R.id.tButton);
        tButtonRemind = view.findViewById(R.id.tbutton_remind);
        tButtonUp = view.findViewById(R.id.tButton1);
        tButtonExpire = view.findViewById(R.id.expirebox);
        linearLine = view.findViewById(R.id.linearLine);
        linearOpenMember = view.findViewById(R.id.openMember_linear);
        ll_tb = view.findViewById(R.id.ll_tongbu);
        ll_tbbd = view.findViewById(R.id.ll_tbbd);
        btnlanguage = view.findViewById(R.id.btnlanguageSelector);
        languageSelector = view.findViewById(R.id.selector_language);
        checkCN = view.findViewById(R.id.checkCN);
        checkJP = view.findViewById(R.id.checkJP);
        iv_language = view.findViewById(R.id.imageView21);
        dialog = ProgressDialogUtil.createLoadingDialog(getActivity());
        initData();
        requestQueue = Volley.newRequestQueue(getActivity());
        tv_validity = view.findViewById(R.id.tv_date);
        tv_date = view.findViewById(R.id.tv_datecount);
        iv_vip = view.findViewById(R.id.iv_vip);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The queue made with the view ends with it.
        requestQueue.stop();
    }

    /**
     * Runs each time the fragment becomes visible again, so preference changes made while another
     * screen was on top show up here on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        String img = SharedPreferencesUtils.getParam(getActivity(), "headimgurl", "").toString();
        String name = SharedPreferencesUtils.getParam(getActivity(), "name", "").toString();
        userId = SharedPreferencesUtils.getParam(getActivity(), "uid", "").toString();
        // An expire value of 1 checks the box. A value of 0 leaves the box in whatever state it
        // already has; it does not uncheck it.
        int expire = (int) SharedPreferencesUtils.getParam(getActivity(), "expire", 0);
        if (expire == 1) {
            tButtonExpire.setChecked(true);
        }

        // An empty headimgurl preference means there is no avatar URL, so the bundled default
        // image is shown instead.
        if (!img.equals("")) {
            ImageUtil.loadImage(imageLogin, img);
        } else {
            imageLogin.setImageResource(R.mipmap.touxiang);
        }
        // A non-empty uid counts as signed in. checkvip starts a network check whose reply arrives
        // later, so the lines below still show the memberFlg value saved by the previous check.
        // The refreshed flag appears on the next resume.
        if (!userId.equals("")) {
            textLogin.setText(name);
            checkvip(userId);
            vip = SharedPreferencesUtils.getParam(getActivity(), "memberFlg", "0").toString();
            // A memberFlg of "1" shows the expiry date views and the active badge. Any other value
            // hides the date views and shows the inactive badge, though the date text is still
            // filled in.
            if (vip.equals("1")) {
                tv_date.setVisibility(View.VISIBLE);
                tv_validity.setVisibility(View.VISIBLE);
                tv_date.setText(SharedPreferencesUtils.getParam(getActivity(), "vipdate", "").toString());
                iv_vip.setImageResource(R.mipmap.vip_in);
            } else {
                tv_date.setVisibility(View.GONE);
                tv_validity.setVisibility(View.GONE);
                iv_vip.setImageResource(R.mipmap.vip_out);
                tv_date.setText(SharedPreferencesUtils.getParam(getActivity(), "vipdate", "").toString());
            }
        } else {
            // Signed-out state: the date views are hidden, the login prompt replaces the name, and
            // the inactive badge is shown.
            tv_date.setVisibility(View.GONE);
            tv_validity.setVisibility(View.GONE);
            textLogin.setText(getString(R.string.login));
            iv_vip.setImageResource(R.mipmap.vip_out);
        }
        // The map is created again on every resume rather than kept, so it always reflects what
        // ColorUtil reads at that moment.
        typeColor = new HashMap();
        setTypeColor(typeColor);
    }

    /**
     * Registers the listeners and then restores the toggles from preferences. The check-change
     * listeners are attached before the restore, so each setChecked call below also fires
     * onCheckedChanged, which writes the same preference back. setChecked does not fire click
     * listeners, so the language confirm dialogs stay closed during the restore.
     */
    private void initData() {
        // A single listener class dispatches every row click by view id. It holds no state, so
        // creating a new instance for each view changes nothing.
        imageLogin.setOnClickListener(new clickListener());
        textLogin.setOnClickListener(new clickListener());
        layoutAbout.setOnClickListener(new clickListener());
        btncolorSelector.setOnClickListener(new clickListener());
        btnNongLiSelector.setOnClickListener(new clickListener());
        colorWork.setOnClickListener(new clickListener());
        colorSchedule.setOnClickListener(new clickListener());
        colorLive.setOnClickListener(new clickListener());
        linearOpenMember.setOnClickListener(new clickListener());
        ll_tb.setOnClickListener(new clickListener());
        ll_tbbd.setOnClickListener(new clickListener());
        btnlanguage.setOnClickListener(new clickListener());
        checkChinese.setOnCheckedChangeListener(this);
        checkJapan.setOnCheckedChangeListener(this);
        tButton.setOnCheckedChangeListener(this);
        tButtonRemind.setOnCheckedChangeListener(this);
        tButtonUp.setOnCheckedChangeListener(this);
        tButtonExpire.setOnCheckedChangeListener(this);

        // checkCN and checkJP get two listeners. The click listener opens the confirm dialog. The
        // check listener has no matching case in onCheckedChanged, so state changes on these boxes
        // alone never write a preference.
        checkCN.setOnClickListener(new clickListener());
        checkJP.setOnClickListener(new clickListener());
        checkCN.setOnCheckedChangeListener(this);
        checkJP.setOnCheckedChangeListener(this);

        // nongli stores the lunar calendar choice: 1 Chinese, 2 Japanese, 3 both, 0 neither. The
        // default 4 matches no branch, so on a first run both boxes stay unchecked. Restoring 3
        // passes through 1 first: checking Chinese fires the listener while Japanese is still
        // unchecked and writes 1, then checking Japanese writes 3.
        int i = (int) SharedPreferencesUtils.getParam(getActivity(), "nongli", 4);
        if (i == 1) {
            checkChinese.setChecked(true);
        } else if (i == 2) {
            checkJapan.setChecked(true);
        } else if (i == 3) {
            checkChinese.setChecked(true);
            checkJapan.setChecked(true);
        }

        // eventend and remind recognise only 0 or 1. Any other stored value leaves the switch at
        // its layout default. remind defaults to 1, so that switch starts checked when nothing is
        // stored.
        int a = (int) SharedPreferencesUtils.getParam(getActivity(), "eventend", 0);
        if (a == 0) {
            tButton.setChecked(false);
        } else if (a == 1) {
            tButton.setChecked(true);
        }

        int r = (int) SharedPreferencesUtils.getParam(getActivity(), "remind", 1);
        if (r == 0) {
            tButtonRemind.setChecked(false);
        } else if (r == 1) {
            tButtonRemind.setChecked(true);
        }
        // Unlike the two switches above, upload treats every non-zero value as on.
        int u = (int) SharedPreferencesUtils.getParam(getActivity(), "upload", 0);
        if (u == 0) {
            tButtonUp.setChecked(false);
        } else {
            tButtonUp.setChecked(true);
        }

        // The language boxes always start with Chinese selected here, whatever language is saved.
        // btnlanguageSelector brings them in line with the saved value when the selector is
        // opened.
        checkCN.setChecked(true);
        checkJP.setChecked(false);
    }

    /**
     * Saves each switch as 0 or 1 under its own key, reading the view's current state rather than
     * the b argument. The two lunar boxes are combined into one nongli value, so each box's
     * handler reads the other box before writing. Example: with Japanese already checked, checking
     * Chinese writes 3; unchecking Chinese afterwards writes 2.
     */
    @Override
    public void onCheckedChanged(CompoundButton cb, boolean b) {
        switch (cb.getId()) {
            case R.id.tButton:
                if (tButton.isChecked()) {
                    SharedPreferencesUtils.setParam(getActivity(), "eventend", 1);
                } else {
                    SharedPreferencesUtils.setParam(getActivity(), "eventend", 0);
                }
                break;
            case R.id.tbutton_remind:
                if (tButtonRemind.isChecked()) {
                    SharedPreferencesUtils.setParam(getActivity(), "remind", 1);
                } else {
                    SharedPreferencesUtils.setParam(getActivity(), "remind", 0);
                }
                break;
            // expirebox has its own key, expire, which onResume reads back to check the box.
            case R.id.expirebox:
                if (tButtonExpire.isChecked()) {
                    SharedPreferencesUtils.setParam(getActivity(), "expire", 1);
                } else {
                    SharedPreferencesUtils.setParam(getActivity(), "expire", 0);
                }
                break;
            case R.id.tButton1:
                if (tButtonUp.isChecked()) {
                    SharedPreferencesUtils.setParam(getActivity(), "upload", 1);
                } else {
                    SharedPreferencesUtils.setParam(getActivity(), "upload", 0);
                }
                break;
            case R.id.checkChinese:
                if (checkChinese.isChecked()) {
                    if (checkJapan.isChecked()) {
                        SharedPreferencesUtils.setParam(getActivity(), "nongli", 3);
                    } else {
                        SharedPreferencesUtils.setParam(getActivity(), "nongli", 1);
                    }
                } else {
                    if (checkJapan.isChecked()) {
                        SharedPreferencesUtils.setParam(getActivity(), "nongli", 2);
                    } else {
                        SharedPreferencesUtils.setParam(getActivity(), "nongli", 0);
                    }
                }
                break;
            // Mirror of the Chinese case, so both handlers produce the same code for the same pair
            // of box states.
            case R.id.checkRiBen:
                if (checkJapan.isChecked()) {
                    if (checkChinese.isChecked()) {
                        SharedPreferencesUtils.setParam(getActivity(), "nongli", 3);
                    } else {
                        SharedPreferencesUtils.setParam(getActivity(), "nongli", 2);
                    }
                } else {
                    if (checkChinese.isChecked()) {
                        SharedPreferencesUtils.setParam(getActivity(), "nongli", 1);
                    } else {
                        SharedPreferencesUtils.setParam(getActivity(), "nongli", 0);
                    }
                }
                break;
        }
    }

    /**
     * Click dispatcher for the rows. Rows that depend on login read the uid or name preference at
     * click time. The two sync rows instead rely on the userId and vip fields that onResume set.
     */
    class clickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_about:
                    Intent intent2 = new Intent();
                    intent2.setClass(getActivity(), OtherActivity.class);
                    // Started through the host activity, so the result goes to the activity's
                    // onActivityResult rather than this fragment's.
                    getActivity().startActivityForResult(intent2, 6);
                    break;
                case R.id.image_login:
                    Intent intent = new Intent();
                    // An empty name preference is treated as signed out, so login opens with no
                    // result expected. Otherwise the profile screen opens with request code 6,
                    // which has no case in onActivityResult's inner switch.
                    if (SharedPreferencesUtils.getParam(getActivity(), "name", "").toString().equals("")) {
                        intent.setClass(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    } else {
                        intent.setClass(getActivity(), IndividualCenterActivity.class);
                        startActivityForResult(intent, 6);
                    }
                    break;
                // The name text opens login only when signed out. When a user is signed in,
                // tapping it does nothing.
                case R.id.text_login:
                    Intent intent1 = new Intent();
                    if (SharedPreferencesUtils.getParam(getActivity(), "name", "").toString().equals("")) {
                        intent1.setClass(getActivity(), LoginActivity.class);
                        startActivity(intent1);
                    }
                    break;
                case R.id.openMember_linear:
                    // Opening membership needs a uid. A signed-out user only sees a toast.
                    if (SharedPreferencesUtils.getParam(getActivity(), "uid", "").toString().equals(""))
                        Toast.makeText(getActivity(), getResources().getString(R.string.login_id), Toast.LENGTH_LONG).show();
                    else
                        openMember();

                    break;
                case R.id.btnNongliSelector:
                    btnNongLiSelector();
                    break;
                case R.id.btncolorSelector:
                    btnColorSelect();
                    break;
                case R.id.color_work:
                    workColor();
                    break;
                case R.id.color_schedule:
                    scheduleColor();
                    break;
                case R.id.color_live:
                    liveColor();
                    break;
                case R.id.ll_tongbu:
                    // Both sync rows require a signed-in user whose vip is "1"; a vip value other
                    // than "0" or "1" does nothing. The row is disabled before the request starts
                    // so a second tap cannot start an overlapping run. The reply branches and the
                    // error listener re-enable it.
                    if (userId.equals(""))
                        Toast.makeText(getActivity(), getString(R.string.login_no), Toast.LENGTH_LONG).show();
                    else if (vip.equals("0"))
                        Toast.makeText(getActivity(), getString(R.string.tb_no_member), Toast.LENGTH_LONG).show();
                    else if (vip.equals("1")) {
                        ll_tb.setEnabled(false);
                        synchronizedb();
                    }
                    break;
                case R.id.ll_tbbd:

                    if (userId.equals(""))
                        Toast.makeText(getActivity(), getString(R.string.login_no), Toast.LENGTH_LONG).show();
                    else if (vip.equals("0"))
                        Toast.makeText(getActivity(), getString(R.string.tb_no_member), Toast.LENGTH_LONG).show();
                    else if (vip.equals("1")) {
                        // Same guard as the sync row above. The download reply re-enables this row
                        // in its final status branches and in its error listener.
                        ll_tbbd.setEnabled(false);
                        downloadDB();
                    }
                    break;
                case R.id.btnlanguageSelector:
                    btnlanguageSelector();
                    break;
                // By the time onClick runs, the box has already toggled, so isChecked gives the
                // new state. Checking Chinese unchecks Japanese and asks for confirmation. OK
                // saves language 0, finishes the host activity and starts MainActivity. Cancel
                // puts the boxes back to Japanese selected.
                case R.id.checkCN:
                    if (checkCN.isChecked()) {
                        checkJP.setChecked(false);
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(getString(R.string.app_tip));
                        builder.setMessage(getString(R.string.language_select));
                        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                SharedPreferencesUtils.setParam(getActivity(), "language", 0);
                                getActivity().finish();
                                Intent it = new Intent(getActivity(), MainActivity.class);
                                startActivity(it);
                            }
                        });
                        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                checkCN.setChecked(false);
                                checkJP.setChecked(true);

                            }
                        });
                        builder.show();
                    } else {
                        checkJP.setChecked(true);
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(getString(R.string.app_tip));
                        builder.setMessage(getString(R.string.language_select));
                        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                SharedPreferencesUtils.setParam(getActivity(), "language", 1);
                                getActivity().finish();
                                Intent it = new Intent(getActivity(), MainActivity.class);
                                startActivity(it);
                            }
                        });
                        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                checkCN.setChecked(true);
                                checkJP.setChecked(false);

                            }
                        });
                        builder.show();
                    }
                    break;
                // Mirror of the Chinese case with the codes swapped. Selecting Japanese saves 1;
                // unselecting it switches back to Chinese and saves 0.
                case R.id.checkJP:
                    if (checkJP.isChecked()) {
                        checkCN.setChecked(false);
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(getString(R.string.app_tip));
                        builder.setMessage(getString(R.string.language_select));
                        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                SharedPreferencesUtils.setParam(getActivity(), "language", 1);
                                getActivity().finish();
                                Intent it = new Intent(getActivity(), MainActivity.class);
                                startActivity(it);

                            }
                        });
                        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                checkJP.setChecked(false);
                                checkCN.setChecked(true);

                            }
                        });
                        builder.show();
                    } else {
                        checkCN.setChecked(true);
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(getString(R.string.app_tip));
                        builder.setMessage(getString(R.string.language_select));
                        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                SharedPreferencesUtils.setParam(getActivity(), "language", 0);
                                getActivity().finish();
                                Intent it = new Intent(getActivity(), MainActivity.class);
                                startActivity(it);
                            }
                        });
                        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                checkJP.setChecked(true);
                                checkCN.setChecked(false);

                            }
                        });
                        builder.show();
                    }
                    break;
            }
        }
    }

    /**
     * Passes the stored memberFlg, or "" when none is stored, as the memberFlg extra. The request
     * code 6 used here has no case in onActivityResult's inner switch.
     */
    private void openMember() {
        String vip = SharedPreferencesUtils.getParam(getActivity(), "memberFlg", "").toString();
        Intent in = new Intent();
        in.setClass(getActivity(), OpenMemberActivity.class)
                .putExtra("memberFlg", vip);
        startActivityForResult(in, 6);
    }

    /**
     * Expanding tints the three corner swatches with the current type colors using MULTIPLY, which
     * multiplies each background pixel by the color. On a white background the swatch therefore
     * shows exactly the chosen color. Collapsing only hides the panel and swaps the arrow icon.
     */
    private void btnColorSelect() {
        if (colorFlg) {
            tubiaoImage.setImageResource(R.mipmap.list_icon_up);
            colorSelector.setVisibility(View.VISIBLE);
            // Each value is parsed from its string form, so a stored color such as -16776961 must
            // be a decimal int string or an Integer. A missing key makes toString throw here.
            colorWorkCorn.getBackground().setColorFilter(Integer.parseInt(typeColor.get("1").toString()), PorterDuff.Mode.MULTIPLY);
            colorScheduleCorn.getBackground().setColorFilter(Integer.parseInt(typeColor.get("2").toString()), PorterDuff.Mode.MULTIPLY);
            colorLiveCorn.getBackground().setColorFilter(Integer.parseInt(typeColor.get("3").toString()), PorterDuff.Mode.MULTIPLY);
            colorFlg = false;
        } else {
            tubiaoImage.setImageResource(R.mipmap.list_icon_collapse);
            colorSelector.setVisibility(View.GONE);
            colorFlg = true;
        }
    }

    /**
     * Expanding also hides the divider line and re-applies the saved nongli value. The re-apply
     * only ever checks boxes, so a saved 0 or the default 4 leaves the current box states as they
     * are. Collapsing shows the divider again.
     */
    private void btnNongLiSelector() {
        if (calendarFlg) {
            tubiaoCalendar.setImageResource(R.mipmap.list_icon_up);
            calendarSelector.setVisibility(View.VISIBLE);
            linearLine.setVisibility(View.GONE);
            calendarFlg = false;

            int i = (int) SharedPreferencesUtils.getParam(getActivity(), "nongli", 4);
            if (i == 1) {
                checkChinese.setChecked(true);
            } else if (i == 2) {
                checkJapan.setChecked(true);
            } else if (i == 3) {
                checkChinese.setChecked(true);
                checkJapan.setChecked(true);
            }
        } else {
            tubiaoCalendar.setImageResource(R.mipmap.list_icon_collapse);
            calendarSelector.setVisibility(View.GONE);
            linearLine.setVisibility(View.VISIBLE);
            calendarFlg = true;

        }

    }

    /**
     * Expanding brings the language boxes in line with the saved language: 0 means Chinese, 1
     * means Japanese. The default of -1, used when nothing is saved, leaves the boxes as initData
     * set them. These setChecked calls do not open the confirm dialog, because only clicks do.
     */
    private void btnlanguageSelector() {
        if (languageFlg) {
            iv_language.setImageResource(R.mipmap.list_icon_up);
            languageSelector.setVisibility(View.VISIBLE);
            languageFlg = false;
            int l = (int) SharedPreferencesUtils.getParam(getActivity(), "language", -1);
            if (l == 0) {
                checkCN.setChecked(true);
                checkJP.setChecked(false);
            } else if (l == 1) {
                checkCN.setChecked(false);
                checkJP.setChecked(true);

            }

        } else {
            iv_language.setImageResource(R.mipmap.list_icon_collapse);
            languageSelector.setVisibility(View.GONE);
            languageFlg = true;
        }

    }

    /**
     * Opens ColorDialog with the type id inside a bundle under colorSetId. The request code
     * decides which swatch and preference key onActivityResult updates: type "1" pairs with code
     * 0, type "2" with code 1, and type "3" with code 2.
     */
    private void workColor() {
        Bundle bundle = new Bundle();
        bundle.putString("colorTypeId", "1");
        Intent intentWork = new Intent();
        intentWork.putExtra("colorSetId", bundle);
        intentWork.setClass(getActivity(), com.gartatra.dialog.ColorDialog.class);
        startActivityForResult(intentWork, COLOR_TYPE);
        // Called right after starting the activity so the fade replaces the default opening
        // transition for that launch.
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_in);
    }

    private void scheduleColor() {
        Bundle bundle = new Bundle();
        bundle.putString("colorTypeId", "2");
        Intent intentSchedule = new Intent();
        intentSchedule.putExtra("colorSetId", bundle);
        intentSchedule.setClass(getActivity(), com.gartatra.dialog.ColorDialog.class);
        startActivityForResult(intentSchedule, 1);
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_in);
    }

    private void liveColor() {
        Bundle bundle = new Bundle();
        bundle.putString("colorTypeId", "3");
        Intent intentLive = new Intent();
        intentLive.putExtra("colorSetId", bundle);
        intentLive.setClass(getActivity(), com.gartatra.dialog.ColorDialog.class);
        startActivityForResult(intentLive, 2);
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_in);
    }

    /**
     * Only RESULT_OK is handled, and the result must then carry a colors bundle with an int under
     * color. The request code picks the swatch and the preference key: 0 writes int, 1 writes
     * int1, 2 writes int2. Example: a pick in the schedule dialog returns with code 1, so the
     * schedule corner is tinted and int1 is saved.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                Bundle bundle = data.getBundleExtra("colors");
                int colorPart = bundle.getInt("color");
                switch (requestCode) {
                    case 0:
                        colorWorkCorn.getBackground().setColorFilter(colorPart, PorterDuff.Mode.MULTIPLY);
                        SharedPreferencesUtils.setParam(getContext(), "int", colorPart);
                        break;
                    case 1:
                        colorScheduleCorn.getBackground().setColorFilter(colorPart, PorterDuff.Mode.MULTIPLY);
                        SharedPreferencesUtils.setParam(getContext(), "int1", colorPart);
                        break;
                    case 2:
                        colorLiveCorn.getBackground().setColorFilter(colorPart, PorterDuff.Mode.MULTIPLY);
                        SharedPreferencesUtils.setParam(getContext(), "int2", colorPart);
                        break;
                }
        }
    }


    /**
     * ColorUtil receives the map and the activity. Its result reaches btnColorSelect only through
     * the map passed in here.
     */
    private void setTypeColor(HashMap typeColorMap) {
        ColorUtil.setTypeColor(typeColorMap, getActivity());
    }

    /**
     * Full sync in both directions. It serialises every local event, memo and remind into one JSON
     * payload, uploads voice files on side threads and posts the payload. On status 0 it empties
     * the three local tables and rebuilds them from the server's reply. The field lists and DAOs
     * assigned here are read by the reply callback, so they must be set before doPost.
     */
    private void synchronizedb() {
        helper = DatabaseHelper.getHelper(getActivity());
        // The lists start empty so the size checks below still work if a query throws; any table
        // that was not read is left out of the payload.
        memo = new ArrayList<Memo>();
        events = new ArrayList<Events>();
        remind = new ArrayList<Remind>();
        // Cleared so that voices from an earlier sync do not suppress downloads in this one.
        voicelist.clear();
        dialog.show();

        try {
            eventsDao = helper.getDao(Events.class);
            memoDao = helper.getDao(Memo.class);
            remindDao = helper.getDao(Remind.class);
            events = eventsDao.queryForAll();
            memo = memoDao.queryForAll();
            remind = remindDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            ll_tb.setEnabled(true);
        }

        // This local variable shadows the field and is read fresh from preferences for the
        // payload.
        String userId = SharedPreferencesUtils.getParam(getActivity(), "uid", "").toString();
        // Payload shape: {"userId": uid, "json": {"memo": [...], "events": [...], "remind":
        // [...]}}. A table with no rows has its key left out rather than sent as an empty array.
        JSONObject saveDataAry = new JSONObject();
        JSONObject json = new JSONObject();

        Map<String, String> para = new HashMap<String, String>();
        try {
            if (memo.size() > 0) {
                JSONObject jsonObj;
                JSONArray jsonArr = new JSONArray();
                for (int x = 0; x < memo.size(); x++) {
                    jsonObj = new JSONObject();
                    jsonObj.put("memo_id", memo.get(x).getMemo_id());
                    jsonObj.put("memo_title", memo.get(x).getMemo_title());
                    jsonObj.put("memo_sever_flg", memo.get(x).getMemo_sever_flg());
                    jsonObj.put("memo_sever_id", memo.get(x).getMemo_sever_id());
                    jsonObj.put("memo_done_flg", memo.get(x).getMemo_done_flg());
                    jsonObj.put("delFlg", memo.get(x).getDelFlg());
                    jsonObj.put("memo_update_time", memo.get(x).getMemo_update_time());
                    // The memo time is sent twice: under memo_update_time, and under the general
                    // updateTime key that the event and remind objects also use.
                    jsonObj.put("updateTime", memo.get(x).getMemo_update_time());
                    jsonArr.put(jsonObj);
                }
                json.put("memo", jsonArr);
            }
            if (events.size() > 0) {
                JSONObject jsonEx;
                JSONArray jsonEventArr = new JSONArray();

                for (int i = 0; i < events.size(); i++) {
                    jsonEx = new JSONObject();
                    jsonEx.put("start", events.get(i).getStart());
                    jsonEx.put("end", events.get(i).getEnd());
                    jsonEx.put("start_time", events.get(i).getStart_time());
                    jsonEx.put("end_time", events.get(i).getEnd_time());
                    jsonEx.put("start_day", events.get(i).getStart_day());
                    jsonEx.put("end_day", events.get(i).getEnd_day());
                    jsonEx.put("title", events.get(i).getTitle());
                    jsonEx.put("allDay", events.get(i).getAllDay());
                    jsonEx.put("repeat_flg", events.get(i).getRepeat_flg());
                    jsonEx.put("event_type", events.get(i).getEvent_type());
                    jsonEx.put("done_flg", events.get(i).getDone_flg());
                    jsonEx.put("voice_flg", events.get(i).getVoice_flg());
                    jsonEx.put("voice_name", events.get(i).getVoice_name());
                    jsonEx.put("sever_flg", events.get(i).getSever_flg());
                    jsonEx.put("sever_id", events.get(i).getSever_id());
                    jsonEx.put("ID", events.get(i).getID());
                    // These four fields are not read from the local row, so they are sent as fixed
                    // values: empty text, and calendar id "0".
                    jsonEx.put("description", "");
                    jsonEx.put("location", "");
                    jsonEx.put("event", "");
                    jsonEx.put("calendar_id", "0");
                    jsonEx.put("event_id", events.get(i).getEvent_id());
                    jsonEx.put("updateTime", events.get(i).getUpdateTime());
                    jsonEx.put("delFlg", events.get(i).getDelFlg());

                    // Events marked with a voice recording are queued for upload by local ID and
                    // file name. The same list later stops the reply from downloading these files
                    // again.
                    if (events.get(i).getVoice_flg() == 1) {
                        Map<String, String> maplist = new HashMap<String, String>();
                        maplist.put("id", String.valueOf(events.get(i).getID()));
                        maplist.put("name", events.get(i).getVoice_name());
                        voicelist.add(maplist);
                    }
                    jsonEventArr.put(jsonEx);
                }
                json.put("events", jsonEventArr);
            }
            if (remind.size() > 0) {
                JSONObject jsonRe;
                JSONArray jsonReArr = new JSONArray();

                for (int y = 0; y < remind.size(); y++) {
                    jsonRe = new JSONObject();
                    jsonRe.put("remind_id", remind.get(y).getRemind_id());
                    jsonRe.put("event_id", remind.get(y).getEvent_id());
                    jsonRe.put("remind_date", remind.get(y).getRemind_date());
                    jsonRe.put("remind_time", remind.get(y).getRemind_time());
                    jsonRe.put("remind_type", remind.get(y).getRemind_type());
                    jsonRe.put("remind_sever_id", remind.get(y).getRemind_sever_id());
                    jsonRe.put("remind_sever_flg", remind.get(y).getRemind_sever_flg());
                    jsonRe.put("eventID", remind.get(y).getEventID());
                    jsonRe.put("updateTime", remind.get(y).getUpdateTime());
                    jsonRe.put("delFlg", remind.get(y).getDelFlg());
                    jsonRe.put("ID", remind.get(y).getID());
                    jsonReArr.put(jsonRe);
                }
                json.put("remind", jsonReArr);
            }
            saveDataAry.put("userId", userId);
            saveDataAry.put("json", json);
        } catch (JSONException e) {
            e.printStackTrace();
            dialog.dismiss();
            ll_tb.setEnabled(true);
        }
        // The whole payload is sent as one form field named json that holds the serialised string.
        para.put("json", saveDataAry.toString());

        // Each voice file gets its own thread that calls Upload.upload with the local event ID.
        // Nothing waits for these threads, so they run alongside the sync request and its reply.
        if (voicelist.size() > 0) {
            for (int i = 0; i < voicelist.size(); i++) {
                final HashMap<String, String> map = new HashMap<String, String>();
                map.put("eventId", voicelist.get(i).get("id"));
                // Files are looked up in the gartatra folder on external storage, the same folder
                // doDownloadVoice writes to.
                final File file = new File(Environment.getExternalStorageDirectory() + "/gartatra", voicelist.get(i).get("name"));
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        Upload.upload(map, file);
                    }
                }.start();

            }
        }

        // doPost delivers the reply as a Synchronize bean. On status 0, the bean's events, memos
        // and reminds are the rows that replace the local tables.
        doPost(Synchronize.class, "https://www.calendar-sync.example/synchroInterface/sync", para,
                new Response.Listener<Synchronize>() {
                    @Override
                    public void onResponse(Synchronize bean) {
                        if (bean.getStatus() == 0) {
                            try {
                                // All three tables are emptied before the reply is written back,
                                // so after a successful run the local data matches the server's
                                // reply.
                                eventsDao.executeRaw("delete from tb_events");
                                memoDao.executeRaw("delete from tb_memo");
                                remindDao.executeRaw("delete from tb_remind");

                                // Alarms for the reminds read before the sync are cancelled. A
                                // PendingIntent matches an existing one only when the receiver,
                                // action and request code all agree, so both the action string and
                                // the request code use the old remind's eventID.
                                for (int n = 0; n < remind.size(); n++) {
                                    Intent cancelIntent = new Intent(getActivity(), AlarmReceiver.class);
                                    cancelIntent.setAction(remind.get(n).getEventID() + "");
                                    PendingIntent pendingIntent = PendingIntent.getBroadcast(
                                            getActivity(), remind.get(n).getEventID(),
                                            cancelIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                                    AlarmManager am = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                                    am.cancel(pendingIntent);
                                }
                                // Each server event gets a new local ID from EventsDao.add. The
                                // inserted reminds and the scheduled reminders point to that ID,
                                // not to the server's event_id. Inside this loop, the local
                                // variables events and remind shadow the fields of the same names.
                                if (bean.getEvents().size() > 0) {

                                    for (int i = 0; i < bean.getEvents().size(); i++) {
                                        Events events = new Events();
                                        events.setTitle(bean.getEvents().get(i).getTitle());
                                        events.setEvent_id(bean.getEvents().get(i).getEvent_id());
                                        events.setDelFlg(bean.getEvents().get(i).getDelFlg());
                                        events.setAllDay(bean.getEvents().get(i).getAllDay());
                                        events.setEnd(bean.getEvents().get(i).getEnd());
                                        events.setEnd_day(bean.getEvents().get(i).getEnd_day());
                                        events.setEnd_time(bean.getEvents().get(i).getEnd_time());
                                        events.setStart(bean.getEvents().get(i).getStart());
                                        events.setStart_day(bean.getEvents().get(i).getStart_day());
                                        events.setStart_time(bean.getEvents().get(i).getStart_time());
                                        events.setRepeat_flg(bean.getEvents().get(i).getRepeat_flg());
                                        events.setDone_flg(bean.getEvents().get(i).getDone_flg());
                                        events.setVoice_name(bean.getEvents().get(i).getVoice_name());
                                        events.setVoice_flg(bean.getEvents().get(i).getVoice_flg());
                                        events.setCalendar_id(bean.getEvents().get(i).getCalendar_id());
                                        events.setUpdateTime(bean.getEvents().get(i).getUpdateTime());
                                        events.setEvent_type(bean.getEvents().get(i).getEvent_type());
                                        events.setSever_flg(bean.getEvents().get(i).getSever_flg());
                                        events.setSever_id(bean.getEvents().get(i).getSever_id());
                                        // remind_type on the event itself is set to 0. The actual
                                        // remind types live in the remind rows stored below.
                                        events.setRemind_type(0);
                                        int eventId = new EventsDao(getActivity()).add(events);

                                        // Reminds are joined to their event by the server's
                                        // event_id, and the whole remind list is scanned once per
                                        // event. Example: a remind with event_id 12 attaches to
                                        // the event whose event_id is 12 and is stored with that
                                        // event's new local ID.
                                        for (int s = 0; s < bean.getRemind().size(); s++) {
                                            if (bean.getEvents().get(i).getEvent_id() == bean.getRemind().get(s).getEvent_id()) {
                                                Remind remind = new Remind();
                                                remind.setEventID(eventId);
                                                remind.setRemind_id(bean.getRemind().get(s).getRemind_id());
                                                remind.setRemind_date(bean.getRemind().get(s).getRemind_date());
                                                remind.setDelFlg(bean.getRemind().get(s).getDelFlg());
                                                remind.setRemind_type(bean.getRemind().get(s).getRemind_type());
                                                remind.setRemind_time(bean.getRemind().get(s).getRemind_time());
                                                remind.setEvent_id(bean.getRemind().get(s).getEvent_id());
                                                remind.setUpdateTime(bean.getRemind().get(s).getUpdateTime());
                                                remind.setRemind_sever_id(bean.getRemind().get(s).getRemind_sever_id());
                                                remind.setRemind_sever_flg(bean.getRemind().get(s).getRemind_sever_flg());
                                                remindDao.create(remind);

                                                // Reminders are scheduled only for events not marked
                                                // deleted (delFlg 0). The remind row is stored
                                                // either way.
                                                if (bean.getEvents().get(i).getDelFlg() == 0) {
                                                    Reminder.remind(getActivity(), bean.getEvents().get(i).getStart_day(),
                                                            bean.getEvents().get(i).getStart_time(),
                                                            bean.getRemind().get(s).getRemind_type(),
                                                            eventId,
                                                            bean.getEvents().get(i).getRepeat_flg()
                                                    );
                                                }
                                            }
                                        }

                                        // A voice is downloaded only when no file of the same name
                                        // was uploaded from this device in this run. The name is
                                        // matched against voicelist, not against the files on
                                        // disk.
                                        if (bean.getEvents().get(i).getVoice_flg() == 1) {
                                            boolean hasLocalVoice = false;
                                            for (int l = 0; l < voicelist.size(); l++) {
                                                if (voicelist.get(l).get("name").equals(bean.getEvents().get(i).getVoice_name().toString())) {
                                                    hasLocalVoice = true;
                                                    break;
                                                }
                                            }
                                            if (!hasLocalVoice) {
                                                doDownloadVoice(bean.getEvents().get(i).getVoice_name(), bean.getEvents().get(i).getSever_id());
                                            }
                                        }
                                    }
                                }
                                // Memos are stored again as the server sent them, with no link to
                                // the other tables.
                                if (bean.getMemo().size() > 0) {
                                    for (int x = 0; x < bean.getMemo().size(); x++) {
                                        Memo memo = new Memo();
                                        memo.setMemo_id(bean.getMemo().get(x).getMemo_id());
                                        memo.setMemo_title(bean.getMemo().get(x).getMemo_title());
                                        memo.setMemo_update_time(bean.getMemo().get(x).getMemo_update_time());
                                        memo.setMemo_sever_flg(bean.getMemo().get(x).getMemo_sever_flg());
                                        memo.setMemo_sever_id(bean.getMemo().get(x).getMemo_sever_id());
                                        memo.setMemo_done_flg(bean.getMemo().get(x).getMemo_done_flg());
                                        memo.setDelFlg(bean.getMemo().get(x).getDelFlg());
                                        memoDao.create(memo);
                                    }
                                }
                                // Success: the loading dialog is dismissed, a confirmation is
                                // shown, and the row can be tapped again.
                                dialog.dismiss();
                                Toast.makeText(getActivity(), getString(R.string.tb_down_ok), Toast.LENGTH_LONG).show();
                                ll_tb.setEnabled(true);


                            } catch (SQLException e) {
                                e.printStackTrace();
                                ll_tb.setEnabled(true);
                                dialog.dismiss();
                            }
                        } else {
                            // A non-zero status leaves the local tables untouched, because nothing
                            // has been deleted yet at this point.
                            Toast.makeText(getActivity(), getString(R.string.tb_down_fail), Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                            ll_tb.setEnabled(true);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Request failures also leave the local data untouched, since the tables
                        // are only emptied in the success branch.
                        dialog.dismiss();
                        Toast.makeText(getActivity(), getString(R.string.tb_down_fail), Toast.LENGTH_LONG).show();
                        ll_tb.setEnabled(true);
                    }
                }
        );
    }

    /**
     * Fetches one voice file into the gartatra folder on external storage. The remote path is
     * built from the given server id followed by the file name, and the same file name is appended
     * to the local folder path.
     */
    private void doDownloadVoice(String filename,int id) {
        // 创建文件夹
        String path = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/gartatra/";
        File file = new File(path);
        // mkdir creates only this last folder level, so the external storage root must already
        // exist.
        if (!file.exists()) {
            file.mkdir();
        }
        String eventId = id + "";
        String downloadUrl = "https://www.calendar-sync.example/upload/voice/" + eventId + "/" + filename;
        int threadNum = 5;
        String filepath = path + filename;
        // The target path is resolved to its canonical form and must stay inside the folder. A
        // name such as ../other.amr resolves outside it, so the method logs the path and returns
        // without downloading. An IOException while resolving also skips the download.
        try {
            String basePath = file.getCanonicalPath() + File.separator;
            if (!new File(filepath).getCanonicalPath().startsWith(basePath)) {
                Log.d(TAG, "download file path outside folder:" + filepath);
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        Log.d(TAG, "download file  path:" + filepath);
        // The URL, a threadNum of 5 and the destination path are handed to downloadTask, which is
        // then started.
        downloadTask downloadTask = new downloadTask(downloadUrl, threadNum, filepath);
        downloadTask.start();
    }

    /**
     * One-way merge from the server into the local tables. The local rows are snapshotted first.
     * For each server row, the reply looks for a local row with the same server id and either
     * marks it flagged or overwrites it, and inserts the server row when nothing matches. Unlike
     * synchronizedb, no local rows are deleted and no alarms are touched.
     */
    private void downloadDB() {
        helper = DatabaseHelper.getHelper(getActivity());
        memo = new ArrayList<Memo>();
        events = new ArrayList<Events>();
        remind = new ArrayList<Remind>();

        try {
            eventsDao = helper.getDao(Events.class);
            memoDao = helper.getDao(Memo.class);
            remindDao = helper.getDao(Remind.class);
            events = eventsDao.queryForAll();
            memo = memoDao.queryForAll();
            remind = remindDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            ll_tb.setEnabled(true);
        }

        dialog.show();

        // The request carries only the uid.
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", SharedPreferencesUtils.getParam(getActivity(), "uid", "").toString());

        doPost(Synchronize.class, "https://www.calendar-sync.example/synchroInterface/downLoad", map,
                new Response.Listener<Synchronize>() {
                    @Override
                    public void onResponse(Synchronize bean) {

                        // Events are merged only when the status is 0 and the list is non-empty.
                        // With no local events, each server event whose sever_flg is not 1 is
                        // inserted and its voice fetched.
                        if (bean.getStatus() == 0 && bean.getEvents().size() > 0) {

                            for (int i = 0; i < bean.getEvents().size(); i++) {
                                if (events.size() == 0) {
                                    if (bean.getEvents().get(i).getSever_flg() != 1) {
                                        try {
                                            eventsDao.create(bean.getEvents().get(i));
                                            if (bean.getEvents().get(i).getVoice_flg() == 1) {
                                                doDownloadVoice(bean.getEvents().get(i).getVoice_name(), bean.getEvents().get(i).getSever_id());
                                            }
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                            ll_tbbd.setEnabled(true);
                                            dialog.dismiss();
                                        }
                                    }
                                } else {
                                    // Linear search by sever_id. A match whose server flag is 1
                                    // only sets the local row's sever_flg to 1. Any other match
                                    // overwrites the row with the server entity and fetches the
                                    // voice if its name changed. A server row with no match is
                                    // inserted once the scan reaches the last local row. Example:
                                    // local sever_ids 5 and 7; server id 9 misses at x=0 and x=1
                                    // and, since x=1 is last, is inserted; server id 7 misses at
                                    // x=0 and updates at x=1.
                                    for (int x = 0; x < events.size(); x++) {
                                        if (bean.getEvents().get(i).getSever_id() == events.get(x).getSever_id()) {
                                            if (bean.getEvents().get(i).getSever_flg() == 1) {
                                                int id = events.get(x).getID();
                                                // The ID comes from the matched local row, so the
                                                // raw update touches only that record.
                                                String upstr = "UPDATE tb_events SET sever_flg = 1 where ID=" + id;
                                                try {
                                                    eventsDao.updateRaw(upstr);
                                                    break;
                                                } catch (SQLException e) {
                                                    dialog.dismiss();
                                                    e.printStackTrace();
                                                    ll_tbbd.setEnabled(true);
                                                }
                                            } else {
                                                try {
                                                    // ORMLite's update finds the row to overwrite by the
                                                    // id field of the server entity.
                                                    eventsDao.update(bean.getEvents().get(i));
                                                    if (bean.getEvents().get(i).getVoice_flg() == 1) {
                                                        // The voice is fetched only when the server's file
                                                        // name differs from the local one, so an unchanged
                                                        // recording is not downloaded again.
                                                        if (!events.get(x).getVoice_name().equals(bean.getEvents().get(i).getVoice_name())) {
                                                            doDownloadVoice(bean.getEvents().get(i).getVoice_name(), events.get(x).getSever_id());
                                                        }
                                                    }
                                                    break;
                                                } catch (SQLException e) {
                                                    e.printStackTrace();
                                                    ll_tbbd.setEnabled(true);
                                                    dialog.dismiss();
                                                }
                                            }
                                        } else {
                                            // Reaching the last index without a match means the
                                            // server row is new here. It is inserted only when its
                                            // sever_flg is not 1.
                                            if (x == events.size() - 1) {
                                                if (bean.getEvents().get(i).getSever_flg() != 1) {
                                                    try {
                                                        eventsDao.create(bean.getEvents().get(i));
                                                        if (bean.getEvents().get(i).getVoice_flg() == 1) {
                                                            doDownloadVoice(bean.getEvents().get(i).getVoice_name(), bean.getEvents().get(i).getSever_id());
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        dialog.dismiss();
                                                        ll_tbbd.setEnabled(true);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Memos follow the same pattern, keyed by memo_sever_id, with three
                        // differences. This block runs whenever the reply has memos, whatever the
                        // status. A new Memo is built from the server fields rather than storing
                        // the server object. A memo with no local match is inserted whatever its
                        // flag.
                        if (bean.getMemo().size() > 0) {
                            for (int i = 0; i < bean.getMemo().size(); i++) {
                                if (memo.size() == 0) {
                                    if (bean.getMemo().get(i).getMemo_sever_flg() != 1) {
                                        try {
                                            Memo memo = new Memo();
                                            memo.setMemo_id(bean.getMemo().get(i).getMemo_id());
                                            memo.setMemo_title(bean.getMemo().get(i).getMemo_title());
                                            memo.setMemo_update_time(bean.getMemo().get(i).getMemo_update_time());
                                            memo.setMemo_sever_flg(bean.getMemo().get(i).getMemo_sever_flg());
                                            memo.setMemo_sever_id(bean.getMemo().get(i).getMemo_sever_id());
                                            memo.setMemo_done_flg(bean.getMemo().get(i).getMemo_done_flg());
                                            memoDao.create(memo);
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                            dialog.dismiss();
                                            ll_tbbd.setEnabled(true);
                                        }
                                    }
                                } else {
                                    for (int x = 0; x < memo.size(); x++) {
                                        if (bean.getMemo().get(i).getMemo_sever_id() == memo.get(x).getMemo_sever_id()) {
                                            if (bean.getMemo().get(i).getMemo_sever_flg() == 1) {
                                                int id = memo.get(x).getMemo_id();
                                                // The matched local row's memo_id selects which
                                                // record the raw update changes.
                                                String upstr = "UPDATE tb_memo SET memo_sever_flg = 1 where memo_id=" + id;
                                                try {
                                                    memoDao.updateRaw(upstr);
                                                } catch (SQLException e) {
                                                    e.printStackTrace();
                                                    ll_tbbd.setEnabled(true);
                                                    dialog.dismiss();
                                                }
                                            } else {
                                                try {
                                                    Memo memo = new Memo();
                                                    memo.setMemo_id(bean.getMemo().get(i).getMemo_id());
                                                    memo.setMemo_title(bean.getMemo().get(i).getMemo_title());
                                                    memo.setMemo_update_time(bean.getMemo().get(i).getMemo_update_time());
                                                    memo.setMemo_sever_flg(bean.getMemo().get(i).getMemo_sever_flg());
                                                    memo.setMemo_sever_id(bean.getMemo().get(i).getMemo_sever_id());
                                                    memo.setMemo_done_flg(bean.getMemo().get(i).getMemo_done_flg());
                                                    memoDao.update(memo);
                                                    break;
                                                } catch (SQLException e) {
                                                    e.printStackTrace();
                                                    ll_tbbd.setEnabled(true);
                                                    dialog.dismiss();
                                                }
                                            }
                                        } else {
                                            if (x == memo.size() - 1) {
                                                try {
                                                    Memo memo = new Memo();
                                                    memo.setMemo_id(bean.getMemo().get(i).getMemo_id());
                                                    memo.setMemo_title(bean.getMemo().get(i).getMemo_title());
                                                    memo.setMemo_update_time(bean.getMemo().get(i).getMemo_update_time());
                                                    memo.setMemo_sever_flg(bean.getMemo().get(i).getMemo_sever_flg());
                                                    memo.setMemo_sever_id(bean.getMemo().get(i).getMemo_sever_id());
                                                    memo.setMemo_done_flg(bean.getMemo().get(i).getMemo_done_flg());
                                                    memoDao.create(memo);
                                                } catch (SQLException e) {
                                                    e.printStackTrace();
                                                    ll_tbbd.setEnabled(true);
                                                    dialog.dismiss();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Reminds are merged on status 0 by remind_sever_id in the same way, and
                        // then the run ends with the success message. Any other status dismisses
                        // the dialog and shows the failure message for status 1, or the membership
                        // message otherwise.
                        if (bean.getStatus() == 0) {
                            for (int i = 0; i < bean.getRemind().size(); i++) {
                                if (remind.size() == 0) {
                                    try {
                                        remindDao.create(bean.getRemind().get(i));
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                        ll_tbbd.setEnabled(true);
                                        dialog.dismiss();
                                    }
                                } else {
                                    for (int x = 0; x < remind.size(); x++) {
                                        if (bean.getRemind().get(i).getRemind_sever_id() == remind.get(x).getRemind_sever_id()) {
                                            // A server flag of 1 only marks the matched local
                                            // remind through its remind_id; the rest of the row is
                                            // left unchanged.
                                            if (bean.getRemind().get(i).getRemind_sever_flg() == 1) {
                                                int id = remind.get(x).getRemind_id();
                                                String remindStr = "UPDATE tb_remind SET remind_sever_flg = 1 where remind_id=" + id;
                                                try {
                                                    remindDao.updateRaw(remindStr);
                                                } catch (SQLException e) {
                                                    e.printStackTrace();
                                                    ll_tbbd.setEnabled(true);
                                                }
                                            } else {
                                                try {
                                                    remindDao.update(bean.getRemind().get(i));
                                                    break;
                                                } catch (SQLException e) {
                                                    e.printStackTrace();
                                                    ll_tbbd.setEnabled(true);
                                                    dialog.dismiss();
                                                }
                                            }
                                        } else {
                                            // As with events and memos, a server remind with no
                                            // local match is inserted once the scan reaches the
                                            // last local row.
                                            if (x == remind.size() - 1) {
                                                try {
                                                    remindDao.create(bean.getRemind().get(i));
                                                } catch (SQLException e) {
                                                    e.printStackTrace();
                                                    ll_tbbd.setEnabled(true);
                                                    dialog.dismiss();
                                                }
                                            }

                                        }
                                    }
                                }
                            }
                            dialog.dismiss();
                            Toast.makeText(getActivity(), getString(R.string.tb_down_ok), Toast.LENGTH_LONG).show();
                            ll_tbbd.setEnabled(true);
                        } else {
                            dialog.dismiss();
                            if(bean.getStatus()==1){
                                Toast.makeText(getActivity(), getString(R.string.tb_down_fail), Toast.LENGTH_LONG).show();
                                ll_tbbd.setEnabled(true);
                            }else {
                                Toast.makeText(getActivity(), getString(R.string.tb_no_member), Toast.LENGTH_LONG).show();
                                ll_tbbd.setEnabled(true);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dialog.dismiss();
                        // Transport errors get the network error message, not the sync failure
                        // message that synchronizedb shows.
                        Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_LONG).show();
                        ll_tbbd.setEnabled(true);
                    }
                }
        );

    }

    /**
     * Refreshes membership in the background. Status 1 sets the vip field to "1" at once, and any
     * other status sets "0". The stored memberFlg comes from the end time instead: "0" if it has
     * passed or is missing, "1" otherwise.
     */
    private void checkvip(String userId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        doPost(VipBean.class, "https://www.calendar-sync.example/loginInterface/checkUser", map, new Response.Listener<VipBean>() {
            @Override
            public void onResponse(VipBean baseBean) {
                if (baseBean.getStatus() == 1) {
                    vip = "1";
                } else {
                    vip = "0";
                }

                if (!TextUtils.isEmpty(baseBean.getEndTime())) {
                    String[] temp = baseBean.getEndTime().split(" ");
                    long b = System.currentTimeMillis();
                    // The end time is converted through CommonUtil.timeInMillis and parsed as a
                    // long so it can be compared with System.currentTimeMillis. Since b > f means
                    // the end has passed, an end time equal to now still counts as a member.
                    long f = Long.parseLong(CommonUtil.timeInMillis(baseBean.getEndTime()));
                    if (b > f) {
                        SharedPreferencesUtils.setParam(getActivity(), "memberFlg", "0");
                    } else {
                        SharedPreferencesUtils.setParam(getActivity(), "memberFlg", "1");
                    }
                    // vipdate keeps only the text before the first space of the end time. onResume
                    // shows that text in the date view.
                    SharedPreferencesUtils.setParam(getActivity(), "vipdate", temp[0]);
                } else {
                    SharedPreferencesUtils.setParam(getActivity(), "memberFlg", "0");
                }
            }
        }, new Response.ErrorListener() {
            // Failures are ignored: vip and the stored membership preferences keep their previous
            // values.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
    }

    private class MyThread extends Thread {
        @Override
        public void run() {
            super.run();
        }
    }
}
