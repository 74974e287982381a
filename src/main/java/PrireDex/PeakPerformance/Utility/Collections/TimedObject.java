/*
 * Records a last-used Date, set at construction and replaceable, and reports whether it falls
 * before a given cutoff.
 */
package PrireDex.PeakPerformance.Utility.Collections;

import java.util.Date;

public class TimedObject
{
	private Date	lastUsedTime	= new Date();

	public Date getLastUsedTime()
	{
		return this.lastUsedTime;
	}

	public void setLastUsedTime(Date p_date)
	{
		this.lastUsedTime = p_date;
	}

	public boolean getTimeOut(Date p_timeout)
	{
		boolean timeOut = false;

		// A null cutoff never times out, and a null last-used time always does. Last used at 1000
		// ms with a cutoff of 2000 ms gives true, while equal times give false.
		if (p_timeout != null)
		{
			if (this.lastUsedTime == null)
			{
				timeOut = true;
			}
			else
			{
				timeOut = this.lastUsedTime.before(p_timeout);
			}
		}
		return timeOut;
	}
}
