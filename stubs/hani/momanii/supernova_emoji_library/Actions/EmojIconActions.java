// Stand-in for the supernova emoji library's EmojIconActions: the emoji button opens a small menu
// of emoji, and the one chosen replaces the selection of the EditText (or goes in at the cursor).
package hani.momanii.supernova_emoji_library.Actions;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

public class EmojIconActions {

    private static final String[] EMOJI = {
            "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0D", "\uD83D\uDE09",
            "\uD83D\uDE22", "\uD83D\uDE21", "\uD83D\uDC4D", "\u2764\uFE0F"
    };

    private Context mContext;
    private EmojiconEditText mEditText;
    private ImageView mEmojiButton;

    /**
     * rootView is ignored here, where the library's EmojIconActions anchors its emoji keyboard
     * popup to it.
     */
    public EmojIconActions(Context context, View rootView, EmojiconEditText editText, ImageView emojiButton) {
        mContext = context;
        mEditText = editText;
        mEmojiButton = emojiButton;
    }

    public void ShowEmojIcon() {
        mEmojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu menu = new PopupMenu(mContext, mEmojiButton);
                for (String emoji : EMOJI) {
                    menu.getMenu().add(emoji);
                }
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int start = Math.max(mEditText.getSelectionStart(), 0);
                        int end = Math.max(mEditText.getSelectionEnd(), 0);
                        mEditText.getText().replace(Math.min(start, end), Math.max(start, end), item.getTitle());
                        return true;
                    }
                });
                menu.show();
            }
        });
    }
}
