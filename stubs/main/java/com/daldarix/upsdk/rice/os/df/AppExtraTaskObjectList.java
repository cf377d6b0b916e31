// A stand-in for the offer-wall ad SDK's list of an offer's extra tasks.
package com.daldarix.upsdk.rice.os.df;

import java.util.ArrayList;

public class AppExtraTaskObjectList extends ArrayList<AppExtraTaskObject> {
}
