// Stand-in for com.dmgdesignuk.locationutils' EasyAddressUtility (EasyLocationUtility library), which
// no registry here serves. The app only creates one, so it has only the constructor.
package com.dmgdesignuk.locationutils.easyaddressutility;

import android.app.Activity;

public class EasyAddressUtility {

    public EasyAddressUtility(Activity activity) {
    }
}
