/*
 * Wraps an inflated search layout and hands the text of its edit box to a registered listener when
 * the keyboard's search action or Enter fires. The constructor inflates first and then wires the
 * editor listener, so the edit box exists before any setter runs.
 */
package com.lorvario.taojinoaSH.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;

public class XSearchBar extends FrameLayout {

    private OnTextSearchListener searchListener;
    private View rootView;
    private EditText et_search;

    public interface OnTextSearchListener {
        void onTextSearch(String text);
    }

    public XSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Passing this as root with attach set to true adds the layout to the frame and returns
        // the frame itself, so the lookup below searches the inflated children.
        rootView = LayoutInflater.from(context).inflate(R.layout.widget_xsearchbar, this);

        inflateView();
    }

    private void inflateView() {
        et_search = (EditText) rootView.findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(new ImeListener());
    }

    public void setSearchHintText(String hint) {
        if (hint != null) {
            et_search.setHint(hint);
        }
    }



    public String getInputStr() {
        return et_search.getText().toString();
    }
    
    public void setOnTextSearchListener(OnTextSearchListener l) {
        this.searchListener = l;
    }

    private class ImeListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Fires on the search action, or on Enter from a key only for its down event or a null
            // event, so one press does not notify twice.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (actionId == EditorInfo.IME_NULL
                    && (event == null || event.getAction() == KeyEvent.ACTION_DOWN))) {
                if (searchListener != null) {
                    searchListener.onTextSearch(getInputStr());
                }
            }
            // Returning true consumes every editor action, even ones that did not start a search.
            return true;
        }

    }

}
