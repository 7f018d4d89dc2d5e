/*
 * Shows the policy layout under the shared toolbar, and back or the up arrow closes it.
 */
package com.quaranor.batteryoptimizer;

import android.os.Bundle;

/** Shows the privacy policy. */
public class PolicyActivity extends ToolbarActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        setUpActionBar("Privacy Policy");
    }
}
