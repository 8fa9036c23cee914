/*
 * Copies the book id from the extra "bookid" into "bookId" before the superclass's onCreate runs,
 * so the inherited screen finds it under its own key; a missing "bookid" puts a null there.
 */
package com.ixterix.read.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * The book-detail screen under the name that the rankings open, with the book in extra "bookid":
 * AllCommentActivity, which reads it as "bookId".
 */
public class BookDetailsActivity extends AllCommentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getIntent().putExtra("bookId", getIntent().getStringExtra("bookid"));
        super.onCreate(savedInstanceState);
    }
}
