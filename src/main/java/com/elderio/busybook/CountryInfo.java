package com.elderio.busybook;

// One row of the country list in the settings dialog: flag image, country name and calling code
class CountryInfo
{
	int flagResId;
	String name;
	String code;

	CountryInfo(int flagResId, String name, String code)
	{
		this.flagResId = flagResId;
		this.name = name;
		this.code = code;
	}
}
