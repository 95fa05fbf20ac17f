/*
 * Abstract base activity that casts its Application to BrowserApplication on creation and makes
 * every subclass name its screen through getScreenName.
 */
package com.gl9.browser;

import android.app.Activity;
import android.os.Bundle;

import com.gl9.browser.application.BrowserApplication;

public abstract class BaseActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    BrowserApplication application = (BrowserApplication) getApplication();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  protected abstract String getScreenName();

}
