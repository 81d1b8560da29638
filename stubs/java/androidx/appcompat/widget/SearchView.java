// Stand-in for AndroidX AppCompat's SearchView: a search button that opens a text field with go, voice and close buttons, reporting queries and closing to listeners.
package androidx.appcompat.widget;

import android.app.SearchableInfo;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.CollapsibleActionView;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import uk.co.newmillsnypd.nypd.R;

public class SearchView extends LinearLayout implements CollapsibleActionView {

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public interface OnCloseListener {
        boolean onClose();
    }

    public static class SearchAutoComplete extends EditText {
        public SearchAutoComplete(Context context) {
            super(context);
        }
    }

    private final SearchAutoComplete textView;
    private final ImageView searchButton, goButton, voiceButton, closeButton;
    private OnQueryTextListener queryTextListener;
    private OnCloseListener closeListener;
    private boolean iconified = true, iconifiedByDefault = true, voiceEnabled;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        searchButton = addButton(R.id.search_button, android.R.drawable.ic_menu_search, v -> setIconified(false));
        textView = new SearchAutoComplete(context);
        textView.setId(R.id.search_src_text);
        textView.setSingleLine(true);
        textView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        textView.setOnEditorActionListener((v, actionId, event) -> submit());
        textView.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (queryTextListener != null) queryTextListener.onQueryTextChange(s.toString());
            }
            @Override public void afterTextChanged(Editable s) { }
        });
        addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        goButton = addButton(R.id.search_go_btn, android.R.drawable.ic_menu_send, v -> submit());
        // The voice button gets no click listener, so tapping it does nothing here, whereas
        // AppCompat's SearchView starts voice search.
        voiceButton = addButton(R.id.search_voice_btn, android.R.drawable.ic_btn_speak_now, null);
        closeButton = addButton(R.id.search_close_btn, android.R.drawable.ic_menu_close_clear_cancel, v -> onCloseClicked());
        updateViews();
    }

    private ImageView addButton(int id, int icon, OnClickListener click) {
        ImageView button = new ImageView(getContext());
        button.setId(id);
        button.setImageResource(icon);
        button.setOnClickListener(click);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return button;
    }

    private void updateViews() {
        searchButton.setVisibility(iconified ? VISIBLE : GONE);
        int open = iconified ? GONE : VISIBLE;
        textView.setVisibility(open);
        goButton.setVisibility(open);
        closeButton.setVisibility(open);
        voiceButton.setVisibility(voiceEnabled ? open : GONE);
    }

    private boolean submit() {
        String query = textView.getText().toString();
        if (query.trim().isEmpty()) return false;
        // The listener's result is ignored and no search is started; AppCompat's SearchView, with
        // searchable info set, starts the search when there is no listener or the listener returns
        // false.
        if (queryTextListener != null) queryTextListener.onQueryTextSubmit(query);
        return true;
    }

    // Clears the text, or with no text closes the view unless the close listener takes over
    private void onCloseClicked() {
        if (textView.length() > 0) {
            textView.setText("");
        } else if (closeListener == null || !closeListener.onClose()) {
            iconified = iconifiedByDefault;
            updateViews();
        }
    }

    public void setSearchableInfo(SearchableInfo searchable) {
        if (searchable != null && searchable.getHintId() != 0) textView.setHint(searchable.getHintId());
        voiceEnabled = searchable != null && searchable.getVoiceSearchEnabled();
        updateViews();
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        queryTextListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    public void setIconified(boolean iconify) {
        if (iconify) {
            onCloseClicked();
        } else {
            iconified = false;
            updateViews();
            textView.requestFocus();
        }
    }

    public void setIconifiedByDefault(boolean iconify) {
        iconifiedByDefault = iconify;
        iconified = iconify;
        updateViews();
    }

    public void setQuery(CharSequence query, boolean submit) {
        textView.setText(query);
        textView.setSelection(textView.length());
        if (submit) submit();
    }

    @Override
    public void onActionViewExpanded() {
        setIconified(false);
    }

    @Override
    public void onActionViewCollapsed() {
        textView.setText("");
        textView.clearFocus();
        iconified = true;
        updateViews();
    }
}
