/*
 * Tokenizer for a MultiAutoCompleteTextView. The token runs from the last '@' before the cursor to
 * the end of the text, and a chosen suggestion replaces it exactly as given.
 */
package notL.widgets.library.edittext;

import android.widget.MultiAutoCompleteTextView;

/**
 * Makes the text from the last '@' up to the cursor the part to complete, so that typing
 * "name@1" offers "@163.com" and picking it gives "name@163.com".
 */
public class MailBoxAssociateTokenizer implements MultiAutoCompleteTextView.Tokenizer {
    private static final String[] EMAIL_SUFIXS = {"@qq.com", "@163.com", "@126.com", "@sina.com",
            "@sohu.com", "@139.com", "@yeah.net", "@foxmail.com", "@gmail.com", "@hotmail.com", "@outlook.com"};

    /** The mailbox suffixes to offer, each starting with '@'. */
    public String[] getEmailSufixs() {
        return EMAIL_SUFIXS.clone();
    }

    @Override
    public int findTokenStart(CharSequence text, int cursor) {
        // Scans back from the cursor. With no '@', the token is empty at the cursor, which a
        // threshold of 1 keeps from being completed.
        for (int i = cursor - 1; i >= 0; i--) {
            if (text.charAt(i) == '@') return i;
        }
        return cursor;
    }

    @Override
    public int findTokenEnd(CharSequence text, int cursor) {
        return text.length();
    }

    @Override
    public CharSequence terminateToken(CharSequence text) {
        // No separator is appended, so picking a suffix leaves the cursor right after it.
        return text;
    }
}
