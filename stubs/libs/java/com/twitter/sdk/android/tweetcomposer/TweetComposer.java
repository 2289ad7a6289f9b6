// Stand-in for Twitter Kit's com.twitter.sdk.android.tweetcomposer.TweetComposer (not served by
// any registry): the Builder composes a tweet with text and an image; here show() hands both to
// the system share sheet as a plain ACTION_SEND intent.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.fabric.sdk.android.Kit;

public class TweetComposer extends Kit
{
    public static class Builder
    {
        private final Context _context;
        private String _text;
        private Uri _image;

        public Builder(Context context)
        {
            _context = context;
        }

        public Builder text(String text)
        {
            _text = text;
            return this;
        }

        public Builder image(Uri image)
        {
            _image = image;
            return this;
        }

        public void show()
        {
            Intent intent = new Intent(Intent.ACTION_SEND);
            if (_text != null)
                intent.putExtra(Intent.EXTRA_TEXT, _text);
            if (_image != null)
            {
                intent.putExtra(Intent.EXTRA_STREAM, _image);
                intent.setType("image/*");
            }
            else
            {
                intent.setType("text/plain");
            }
            // With no app to take the intent, this throws, while the real composer falls back to
            // the web.
            _context.startActivity(intent);
        }
    }
}
