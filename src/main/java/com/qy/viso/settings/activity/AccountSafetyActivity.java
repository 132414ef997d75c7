/*
 * An account security screen shows three rows, for the account/phone, the email and account
 * deletion, filled once from the UserLoginInfo singleton in onCreate. Tapping the account row
 * opens the phone-binding page only when no phone is bound. Tapping the email row opens
 * EmailBindActivity for a result only when no email is stored. The deletion row opens HelpActivity
 * with an "account_logout" flag. A non-empty email returned under request code 101 is saved into
 * UserLoginInfo and shown on the email row.
 */
package com.qy.viso.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.location.PageJumper;
import app.util.AppUtils;

import com.luck.picture.lib.tools.DoubleUtils;
import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.login.activity.EmailBindActivity;
import com.qy.viso.me.view.MyItemLayout;

import java.lang.ref.WeakReference;

public class AccountSafetyActivity extends BaseActivity implements View.OnClickListener {
    private MyItemLayout accountItem;
    private MyItemLayout logoutItem;
    private MyItemLayout emailItem;
    /**
     * Set once in initViews from getBindphone(); onClick reads this cached flag rather than asking
     * UserLoginInfo again.
     */
    private boolean phoneBound;

    private void initViews() {
        TextView mTopTitle = (TextView)findViewById(R.id.top_title);
        View backBtn = findViewById(R.id.top_back);
        backBtn.setOnClickListener(this);
        mTopTitle.setText(AppUtils.getResString(R.string.account_security));

        accountItem = findViewById(R.id.activity_account);
        logoutItem = findViewById(R.id.activity_account_logout);
        emailItem = findViewById(R.id.activity_account_email);
        // A bind-phone value of 1 counts as bound; the row then shows the account name, and any
        // other value shows the unbound text.
        if (UserLoginInfo.getInstance().getBindphone() == 1) {
            phoneBound = true;
            if (!TextUtils.isEmpty(UserLoginInfo.getInstance().getAppuser())) {
                accountItem.setRightTips(4, UserLoginInfo.getInstance().getAppuser());
            } else {
                accountItem.setRightTips(0, UserLoginInfo.getInstance().getAppuser());
            }
        } else {
            phoneBound = false;
            accountItem.setRightTips(2, AppUtils.getResString(R.string.unbound));
        }

        if (!TextUtils.isEmpty(UserLoginInfo.getInstance().getEmail())) {
            emailItem.setRightTips(4, UserLoginInfo.getInstance().getEmail());
        } else {
            emailItem.setRightTips(2, AppUtils.getResString(R.string.unbound));
        }
        accountItem.setOnClickListener(this);
        logoutItem.setOnClickListener(this);
        emailItem.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 100) {
        }else if (resultCode == RESULT_OK && requestCode == 101){
            // The email is stored and shown only when the result holds a non-empty "email" extra.
            if(data.hasExtra("email")&&!TextUtils.isEmpty(data.getStringExtra("email"))){
                UserLoginInfo.getInstance().setEmail(data.getStringExtra("email"));
                emailItem.setRightTips(4, data.getStringExtra("email"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.activity_account_logout: {
                if (DoubleUtils.isFastDoubleClick()) return;
                Intent intent = new Intent(AccountSafetyActivity.this, HelpActivity.class);
                intent.putExtra("account_logout", true);
                startActivity(intent);
                break;
            }
            case R.id.activity_account_email:
                // Once an email is stored the row does nothing, so an email can only be bound, not
                // changed, from here.
                if(!TextUtils.isEmpty(UserLoginInfo.getInstance().getEmail())) return;
                if(DoubleUtils.isFastDoubleClick())return;
                startActivityForResult(new Intent(this, EmailBindActivity.class),101);
                break;
            case R.id.activity_account: {
                // Only an unbound account reacts to a tap; a bound one does nothing.
                if (!phoneBound) {
                    PageJumper.jumpByKey(new WeakReference<>(this), "bind_phone", null);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_safety);
        initViews();
    }
}
