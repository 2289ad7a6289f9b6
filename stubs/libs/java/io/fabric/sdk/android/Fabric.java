// Stand-in for Fabric's io.fabric.sdk.android.Fabric (Fabric SDK, not served by any registry):
// Fabric.with starts the given kits. The stand-in kits need no start-up, so nothing is kept.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric
{
    public static void with(Context context, Kit... kits)
    {
    }
}
