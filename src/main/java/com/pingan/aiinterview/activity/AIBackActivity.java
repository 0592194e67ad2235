/*
 * Activity whose back press shows the base class's back dialog instead of closing.
 */
package com.pingan.aiinterview.activity;

public class AIBackActivity extends AIBaseActivity {
    @Override
    public void onBackPressed() {
        showBackDialog();
    }
}
