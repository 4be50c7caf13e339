/*
 * Helpers for an Android screen that check connectivity, turn values into display strings and
 * compute an age in whole years. The methods share only the Context passed to the constructor,
 * which isOnline, getMonthName and getScheme use for system services and localized string
 * resources. The other methods are plain calculations on their arguments.
 */
package util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Calendar;
import java.util.Date;

import nic.ap.haryanaepos.R;

public class AndroidUtil
{

	/**
	 * Set only by the one-argument constructor; every resource or service lookup goes through it
	 * and throws if it is null.
	 */
	private Context con;

	/**
	 * The no-argument constructor leaves con null, so only checkNull, calculateAgeFromDob and
	 * formatNumber work on such an instance.
	 */
	public AndroidUtil(Context con)
	{
		this.con = con;
	}

	public AndroidUtil()
	{
	}

	/**
	 * Returns true as soon as any network the ConnectivityManager reports is in the CONNECTED
	 * state. Returns false if there is no service, no network list or no connected entry.
	 */
	public boolean isOnline()
	{

		ConnectivityManager connectivity = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null)
		{
			NetworkInfo[] info = connectivity.getAllNetworkInfo();

			if (info != null)
			{
				for (int i = 0; i < info.length; i++)
				{
					if (info[i].getState() == NetworkInfo.State.CONNECTED)
					{
						return true;
					}
				}
			}

		}
		return false;
	}

	/*Replaces null or blank values with "NA"*/
	public String checkNull(String str)
	{
		try
		{
			// The literal text "null" in any letter case also counts as missing, but a string of
			// only spaces is kept as it is.
			if (str == null || str.equalsIgnoreCase("null") || str.equals("") || str.length() == 0)
			{
				str = "NA";
			}
		}
		catch (Exception e)
		{
			str = null;
		}
		return str;
	}

	public String getMonthName(int month)
	{
		// month is zero-based like Calendar.MONTH, so 0 maps to case 1 and the January resource.
		int nm = month + 1;
		System.out.println(nm);

		// An argument outside 0 to 11 matches no case and returns this unlocalized default.
		String months = "January";
		switch (nm)
		{
		case 1:
			months = String.valueOf(con.getString(R.string.January));
			break;
		case 2:
			months = String.valueOf(con.getString(R.string.February));

			break;
		case 3:
			months = String.valueOf(con.getString(R.string.March));

			break;
		case 4:
			months = String.valueOf(con.getString(R.string.April));

			break;
		case 5:
			months = String.valueOf(con.getString(R.string.May));

			break;
		case 6:
			months = String.valueOf(con.getString(R.string.June));

			break;
		case 7:
			months = String.valueOf(con.getString(R.string.July));

			break;
		case 8:
			months = String.valueOf(con.getString(R.string.August));

			break;
		case 9:
			months = String.valueOf(con.getString(R.string.September));

			break;
		case 10:
			months = String.valueOf(con.getString(R.string.October));

			break;
		case 11:
			months = String.valueOf(con.getString(R.string.November));

			break;
		case 12:
			months = String.valueOf(con.getString(R.string.December));

			break;
		}
		return months;
	}
	
	 public int calculateAgeFromDob(Date dateOfBirth)
	    {
	        int todaysage = 0;
	            try {
	                Calendar dob = Calendar.getInstance();
	                dob.setTimeInMillis(dateOfBirth.getTime());
	                long currentTime = System.currentTimeMillis();
	                Calendar now = Calendar.getInstance();
	                now.setTimeInMillis(currentTime);

	                // Only year decides the result: it is the raw difference in calendar years,
	                // lowered by one if this year's birthday has not come yet. For a birth on 20
	                // August 2000 checked on 10 March 2024, year starts at 24, month is 3 - 8 =
	                // -5, so year becomes 23.
	                int year = now.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
	                int month = (now.get(Calendar.MONTH) + 1) - (dob.get(Calendar.MONTH) + 1);
	                int day = 0;
	                if (month < 0)
	                {
	                    --year;
	                    month = 12 - (dob.get(Calendar.MONTH) + 1) + (now.get(Calendar.MONTH) + 1);

	                    if (now.get(Calendar.DATE) < dob.get(Calendar.DATE))
	                    {
	                        --month;

	                    }
	                }
	                else if (month == 0 && now.get(Calendar.DATE) < dob.get(Calendar.DATE))
	                {
	                    --year;
	                    month = 11;

	                }

	                if (now.get(Calendar.DATE) > dob.get(Calendar.DATE))
	                {
	                    day = now.get(Calendar.DATE) - dob.get(Calendar.DATE);
	                }
	                else if (now.get(Calendar.DATE) < dob.get(Calendar.DATE))
	                {
	                    int today = now.get(Calendar.DATE);
	                    now.add(Calendar.MONTH, -1);
	                    day = now.getActualMaximum(Calendar.DAY_OF_MONTH) - dob.get(Calendar.DATE) + today;
	                }
	                else if (month == 12)
	                {
	                    ++year;
	                }
	                todaysage = year;
	            } catch (Exception ex) {
	                todaysage = 0;
	            }
	        return todaysage;
	    }
	 
	 public String getScheme(String sch_id)
	 {
		 String scheme = "NA";
		 // A null sch_id throws here; any other id not listed returns "NA".
		 if(sch_id.equals("1"))
			 scheme= String.valueOf(con.getString(R.string.APL));
		 else if(sch_id.equals("2"))
			 scheme=String.valueOf(con.getString(R.string.AAY));
		 else if(sch_id.equals("35"))
			 scheme=String.valueOf(con.getString(R.string.CBPL));
		 else if(sch_id.equals("34"))
			 scheme=String.valueOf(con.getString(R.string.OPH));
		 else if(sch_id.equals("36"))
			 scheme=String.valueOf(con.getString(R.string.SBPL));

		 return scheme;
	 }
	 
	/*Formats a distance in metres with a fitting unit*/
		 public String formatNumber(double distance)
			{
				String unit = "m";
				// Exactly 1 and exactly 1000 stay in metres. For example, 0.5 gives "500.000mm"
				// and 2500 gives "2.500km".
				if (distance < 1)
				{
					distance *= 1000;
					unit = "mm";
				}
				else if (distance > 1000)
				{
					distance /= 1000;
					unit = "km";
				}

				// Always three decimals with a minimum width of four, and the default locale sets
				// the decimal separator.
				return String.format("%4.3f%s", distance, unit);
			}

}
