// A stand-in for the offer-wall ad SDK's list of offer summaries.
package com.daldarix.upsdk.rice.os.df;

import java.util.ArrayList;

public class AppSummaryObjectList extends ArrayList<AppSummaryObject> {
}
