/*
 * Activity base whose findView returns the view found by id, cast to whatever type the caller
 * assigns it to.
 */
package cn.selvoto.widget.scrollable;

import android.support.v7.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    @SuppressWarnings("unchecked")
    protected <V> V findView(final int id) {
        return (V) findViewById(id);
    }

}
