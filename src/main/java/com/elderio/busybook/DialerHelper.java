/*
 * Holds app-wide state in static fields that every listener and the activity read and write: the
 * network-busy flag, the sound, ABC and search modes, the current tab, the selected group, four
 * slots, twelve grid items, the country code, number and email, and two positions. It also
 * provides small utilities: letter-to-key conversion through a character map, filtering a string
 * down to dialable characters, playing key sounds through short-lived MediaPlayer instances, and
 * loading contact photos. Because the state is static, it lasts as long as the process and is
 * shared by all callers.
 */
package com.elderio.busybook;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.provider.ContactsContract;

import java.io.InputStream;

public class DialerHelper
{
	static public	String alphabet	= "#abcdefghijklmnopqrstuvwxyz";
	/**
	 * Sized from alphabet, so there is one count per character of that string, 27 in all.
	 */
	static public	int counts[]	= new int[alphabet.length()];
	
	/**
	 * Both maps stay null until setCharMap is called, and convertLetters reads them without a
	 * check, so setCharMap must run first.
	 */
	static private String mapFrom = null, mapTo = null;
	static private String	countryCode	= "";
	static private String	number		= ""; 
	static private String	email		= ""; 
	static private int		position	= 0;
	static private String	lastUpdate	= "";
	
	static private Boolean soundOn = true;
	static private boolean abcMode = true;
	static private boolean searchMode = true;
	static private int currentTab = 300;
	static private int selectedGroup = -1;
	static private String slot1 = "";
	static private String slot2 = "";
	static private String slot3 = "";
	static private String slot0 = "";
	static private String gridGroup1Item1 = "";
	static private String gridGroup1Item2 = "";
	static private String gridGroup1Item3 = "";
	static private String gridGroup2Item1 = "";
	static private String gridGroup2Item2 = "";
	static private String gridGroup2Item3 = "";
	static private String gridGroup3Item1 = "";
	static private String gridGroup3Item2 = "";
	static private String gridGroup3Item3 = "";
	static private String gridGroup0Item1 = "";
	static private String gridGroup0Item2 = "";
	static private String gridGroup0Item3 = "";
	
	/**
	 * Listeners read this flag directly and show a busy toast instead of acting while it is true.
	 */
	static public boolean netBusy = false;
	
	/**
	 * Sets all 27 counts back to zero.
	 */
	static public void clearCounts()
	{
		for (int i = 0; i < counts.length; i++)
		{	
			counts[i] = 0;
		}
	}
	
	/**
	 * Accepts slot numbers 0 to 3; any other number changes nothing.
	 */
	static public void setSlot(String value, int num)
	{
		if (num == 1)
		{
			slot1 = value;
		}
		if (num == 2)
		{
			slot2 = value;
		}
		if (num == 3)
		{
			slot3 = value;
		}
		if (num == 0)
		{
			slot0 = value;
		}
	}
	
	
	/**
	 * Valid groups are 0 to 3 and valid items are 1 to 3. Any other pair returns the empty string,
	 * the same value an unset item holds.
	 */
	static public String getGridItem(int group, int num)
	{
		if ((group == 1) && (num == 1))
		{
			return gridGroup1Item1;
		}
		if ((group == 1) && (num == 2))
		{
			return gridGroup1Item2;
		}
		if ((group == 1) && (num == 3))
		{
			return gridGroup1Item3;
		}
		if ((group == 2) && (num == 1))
		{
			return gridGroup2Item1;
		}
		if ((group == 2) && (num == 2))
		{
			return gridGroup2Item2;
		}
		if ((group == 2) && (num == 3))
		{
			return gridGroup2Item3;
		}
		if ((group == 3) && (num == 1))
		{
			return gridGroup3Item1;
		}
		if ((group == 3) && (num == 2))
		{
			return gridGroup3Item2;
		}
		if ((group == 3) && (num == 3))
		{
			return gridGroup3Item3;
		}
		if ((group == 0) && (num == 1))
		{
			return gridGroup0Item1;
		}
		if ((group == 0) && (num == 2))
		{
			return gridGroup0Item2;
		}
		if ((group == 0) && (num == 3))
		{
			return gridGroup0Item3;
		}
		return "";
	}
	
	/**
	 * Numbers outside 0 to 3 return the empty string.
	 */
	static public String getSlot(int num)
	{
		if (num == 1)
		{
			return slot1;
		}
		if (num == 2)
		{
			return slot2;
		}
		if (num == 3)
		{
			return slot3;
		}
		if (num == 0)
		{
			return slot0;
		}
		return "";
	}
	
	/**
	 * Pairs outside groups 0 to 3 and items 1 to 3 are ignored.
	 */
	static public void setGridItem(String value, int group, int num)
	{
		if ((group == 1) && (num == 1))
		{
			gridGroup1Item1 = value;
		}
		if ((group == 1) && (num == 2))
		{
			gridGroup1Item2 = value;
		}
		if ((group == 1) && (num == 3))
		{
			gridGroup1Item3 = value;
		}
		if ((group == 2) && (num == 1))
		{
			gridGroup2Item1 = value;
		}
		if ((group == 2) && (num == 2))
		{
			gridGroup2Item2 = value;
		}
		if ((group == 2) && (num == 3))
		{
			gridGroup2Item3 = value;
		}
		if ((group == 3) && (num == 1))
		{
			gridGroup3Item1 = value;
		}
		if ((group == 3) && (num == 2))
		{
			gridGroup3Item2 = value;
		}
		if ((group == 3) && (num == 3))
		{
			gridGroup3Item3 = value;
		}
		if ((group == 0) && (num == 1))
		{
			gridGroup0Item1 = value;
		}
		if ((group == 0) && (num == 2))
		{
			gridGroup0Item2 = value;
		}
		if ((group == 0) && (num == 3))
		{
			gridGroup0Item3 = value;
		}
	}

	static public void setCharMap(String from, String to)
	{
		DialerHelper.mapFrom = from;
		DialerHelper.mapTo = to;
	}

	/**
	 * Replaces each character found in mapFrom with the character at the same index in mapTo and
	 * keeps every other character, then lowercases the whole result. If a character appears twice
	 * in mapFrom, the first index wins. With mapFrom "ab" and mapTo "22", the input "Cab" becomes
	 * "C22" and is returned as "c22".
	 */
	static public String convertLetters(String text)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < text.length(); i++)
		{
			int index = mapFrom.indexOf(text.charAt(i));
			if (index > -1)
			{
				sb.append(mapTo.charAt(index));
			}
			else
			{
				sb.append(text.charAt(i));
			}
		}

		return sb.toString().toLowerCase();
	}

	static public void setSoundOn(boolean boolSound)
	{
		soundOn = boolSound;
	}

	static public boolean getSoundOn()
	{
		return soundOn;
	}

	/**
	 * Does nothing while sound is off. Key codes 100 to 112 each select a raw sound resource; any
	 * other code plays nothing.
	 */
	static public void playDtmfTone(Context context, int key)
	{
		if (soundOn)
		{
			int resID = -1;
			
			if (key == 100)
				resID = R.raw.dtmf_0;
			if (key == 101)
				resID = R.raw.dtmf_1;
			if (key == 102)
				resID = R.raw.dtmf_2;
			if (key == 103)
				resID = R.raw.dtmf_3;
			if (key == 104)
				resID = R.raw.dtmf_4;
			if (key == 105)
				resID = R.raw.dtmf_5;
			if (key == 106)
				resID = R.raw.dtmf_6;
			if (key == 107)
				resID = R.raw.dtmf_7;
			if (key == 108)
				resID = R.raw.dtmf_8;
			if (key == 109)
				resID = R.raw.dtmf_9;
			if (key == 110)
				resID = R.raw.dtmf_star;
			if (key == 111)
				resID = R.raw.dtmf_cross;
			if (key == 112)
				resID = R.raw.click;
			
			if (resID > -1)
			{
				// A new player is created for every sound, and the completion listener releases it
				// once playback ends, so no reference is kept here.
				MediaPlayer mp = MediaPlayer.create(context, resID);
				mp.setOnCompletionListener(new SoundReleaseListener());
				mp.start();
			}
		}
	}

	static public void setAbcMode(boolean mode)
	{		
		abcMode = mode;
	}	

	static public boolean getAbcMode()
	{
		return abcMode;
	}

	static public void setSearchMode(boolean mode)
	{		
		searchMode = mode;
	}	

	static public boolean getSearchMode()
	{
		return searchMode;
	}

	
	static public	void setCurrentTab(int tab)
	{
		currentTab = tab;
	}
	
	
	static public	int getCurrentTab()
	{
		return currentTab;
	}
	
	
	static public	void setSelectedGroup(int group)
	{
		selectedGroup = group;
	}
	
	
	static public	int getSelectedGroup()
	{
		return selectedGroup;
	}
	
	
	static public void	setEmail(String newEmail)
	{
		email = newEmail;
	}

	static public	String getEmail()
	{
		return email;
	}
	
	
	static public void	setCountryCode(String newCountryCode)
	{
		countryCode = newCountryCode;
	}

	
	static public	String getCountryCode()
	{
		return countryCode;
	}
	
	
	static public void	setNumber(String newNumber)
	{
		number = newNumber;
	}

	
	static public	String getNumber()
	{
		return number;
	}
	
	
	/**
	 * Joins the two parts with no separator: country code "+49" and number "301234" give
	 * "+49301234".
	 */
	static public	String getFullNumber()
	{
		return countryCode.concat(number);
	}


	static public	void	setSelectedPos(int newPosition)
	{
		position = newPosition;
	}


	static public	int	getSelectedPos()
	{
		return position;
	}
	
	
	static public	void	setLastUpdate(String newLastUpdate)
	{
		lastUpdate = newLastUpdate;
	}


	static public	String	getLastUpdate()
	{
		return lastUpdate;
	}
	
	
	/**
	 * Keeps only '+' and the digits, in their original order: "+1 (555) 010-0" gives "+15550100".
	 * Empty input gives an empty string.
	 */
	static public String	filterDialable(String input)
	{
		StringBuffer sb = new StringBuffer();
		
		for (int i = 0; i < input.length(); i++)	
		{
			if ("+0123456789".indexOf(input.charAt(i)) > -1)
			{
				sb.append(input.charAt(i));
			}
		}

		return sb.toString();
	}

	/**
	 * Returns null when the contact has no photo stream or when BitmapFactory cannot decode it.
	 * When a stream exists, it is closed after decoding and any close error is ignored.
	 */
	static public Bitmap loadContactPhoto(ContentResolver cr, long id) 
	{
		InputStream is = ContactsContract.Contacts.openContactPhotoInputStream(cr, ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id));
		Bitmap photoBitmap = null;
		if (is != null)
		{
			photoBitmap = BitmapFactory.decodeStream(is);
			
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch(Exception ex){}
			}
		}
		return photoBitmap;
	}

	
	/**
	 * Only stages a position; the selected position does not change until commitPos runs.
	 */
	static public void setPendingPos(int newPendingPosition)
	{
		pendingPos = newPendingPosition;
	}

	static public void setStatusSince(String newStatusSince)
	{
		statusSince = newStatusSince;
	}

	static public int getPendingPos()
	{
		return pendingPos;
	}

	static public String getStatusSince()
	{
		return statusSince;
	}
	
	static private int pendingPos = 0;
	static private String statusSince = "";
	
	/**
	 * Copies the staged pending position into the selected position. Until this runs,
	 * getSelectedPos still returns the earlier value.
	 */
	static public void commitPos()
	{
		DialerHelper.setSelectedPos(pendingPos);
	}
		

} // END CLASS DialerHelper
