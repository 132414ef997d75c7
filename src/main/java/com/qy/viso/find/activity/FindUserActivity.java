/*
 * Searches for users by a keyword submitted from the keyboard's search action, posts it to the
 * user search endpoint and lets the response decide between the result list and the empty view.
 * nullView, searchList and resultDivider are switched together: either the empty view shows and
 * the other two are gone, or the reverse. Clearing the input returns to the empty view without
 * sending a request. The soft keyboard is toggled on creation and again after each successful
 * response.
 */
package com.qy.viso.find.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.common.bean.http.SearchResultResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.find.adapter.SearchResultAdapter;

import java.util.HashMap;

import app.util.AppUtils;

/**
 * 搜索界面
 */
public class FindUserActivity extends BaseActivity implements View.OnClickListener,TextView.OnEditorActionListener {

    private TextView searchButton;
    private EditText searchInput;
    private SearchResultAdapter searchAdapter;
    private ListView searchList;
    private RelativeLayout nullView;
    private View resultDivider;

	/**
     * 切换键盘的显示状态
     */
    private void toggleKeyboard(){
        // Whichever branch runs, the keyboard is toggled with SHOW_FORCED, so repeated calls
        // alternate its visibility.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        } else {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
        }
    }

	/**
     * 初始化视图
     */
    public void initViews() {
        searchButton = (TextView) findViewById(R.id.searchbtn);
        searchInput = (EditText) findViewById(R.id.input);
        searchInput.setOnEditorActionListener(this);
        searchList = (ListView) findViewById(R.id.search_list);
        nullView = (RelativeLayout) findViewById(R.id.search_null);
        resultDivider = findViewById(R.id.view);
        searchButton.setOnClickListener(this);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an emptied field changes the views here; typed text leaves them as they are
                // until a search response arrives.
                if(searchInput.getText().toString().length() < 1){
                    nullView.setVisibility(View.VISIBLE);
                    searchList.setVisibility(View.GONE);
                    resultDivider.setVisibility(View.GONE);
                    return;
                }
            }
        });

        // Puts focus on the input at start so keyboard input goes to it.
        searchInput.requestFocus();
    }

	/**
     * 根据关键字查找用户
     */
    public void searchUser(final String keyword){
        final HashMap params = AppUtils.buildAuthParams();
        // The keyword is sent under numid alongside the auth parameters from buildAuthParams.
        params.put("numid", keyword);

        HttpRestClient.post(ApiDomains.getApiUrl("/user/search"), new RequestParams(AppUtils.textParams(params)),
                new TypedJsonResponseHandler(SearchResultResponse.class) {
                    @Override
                    public void onFailure(Throwable e) {
                        AppUtils.showToast(R.string.fail_to_net);
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse httpResp) {
                        toggleKeyboard();
                        // Three outcomes: result 1 with data shows the list, result 1 with null
                        // data shows the empty view silently, and any other result shows the empty
                        // view plus the server's message.
                        if(httpResp.getResult() == 1){
                            SearchResultResponse resp = (SearchResultResponse) httpResp;
                            if(resp.getData() != null){
                                nullView.setVisibility(View.GONE);
                                searchList.setVisibility(View.VISIBLE);
                                resultDivider.setVisibility(View.VISIBLE);
                                // A fresh adapter is built for every successful search, so results
                                // never accumulate across searches.
                                searchAdapter = new SearchResultAdapter(FindUserActivity.this,resp.getData());
                                searchList.setAdapter(searchAdapter);
                                return;
                            }else{
                                nullView.setVisibility(View.VISIBLE);
                                searchList.setVisibility(View.GONE);
                                resultDivider.setVisibility(View.GONE);
                                return;
                            }
                        }
                        nullView.setVisibility(View.VISIBLE);
                        searchList.setVisibility(View.GONE);
                        resultDivider.setVisibility(View.GONE);
                        AppUtils.showMessage(httpResp.getMsg());
                    }
                });
    }

	/*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_user_layout);
        // initViews
        initViews();
        toggleKeyboard();
    }

	public void onClick(final View view) {
        switch (view.getId()) {
            // The searchbtn view hides the keyboard from the input and closes the screen; searches
            // start only from the keyboard action.
            case R.id.searchbtn:
                AppUtils.toggleSoftInput(false, FindUserActivity.this, searchInput);
                finish();
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action with non-empty text sends a request.
        if (actionId == EditorInfo.IME_ACTION_SEARCH){
            if (! TextUtils.isEmpty(v.getText().toString())) {
                searchUser(v.getText().toString());
            }
        }
        // True is returned for every action, so the editor's default handling of any IME action is
        // consumed.
        return true;
    }
}
