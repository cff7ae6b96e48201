/*
 * Holds server configuration as five int values and two strings, with a plain getter and setter
 * per field and no validation or derived state. Fields that are never set keep the Java defaults:
 * 0 for the ints and null for the strings. Callers reading server_ip or server_name must therefore
 * allow for null.
 */
package com.car.chaopaoshenglang.DataBean;

public class Server_setting
{

/**
 * The int fields are stored exactly as given, with no range check, so negative or out-of-range
 * values are kept.
 */
private int c2s_compress;
private int error_report;
private int protocol_detail;
private int protocol_report;
private int s2c_compress;
private String server_ip;
private String server_name;

public void setC2s_compress(int c2s_compress)
{
	this.c2s_compress = c2s_compress;
}

public int getC2s_compress()
{
	return c2s_compress;
}

public void setError_report(int error_report)
{
	this.error_report = error_report;
}

public int getError_report()
{
	return error_report;
}

public void setProtocol_detail(int protocol_detail)
{
	this.protocol_detail = protocol_detail;
}

public int getProtocol_detail()
{
	return protocol_detail;
}

public void setProtocol_report(int protocol_report)
{
	this.protocol_report = protocol_report;
}

public int getProtocol_report()
{
	return protocol_report;
}

public void setS2c_compress(int s2c_compress)
{
	this.s2c_compress = s2c_compress;
}

public int getS2c_compress()
{
	return s2c_compress;
}

public void setServer_ip(String server_ip)
{
	this.server_ip = server_ip;
}

public String getServer_ip()
{
	return server_ip;
}

public void setServer_name(String server_name)
{
	this.server_name = server_name;
}

public String getServer_name()
{
	return server_name;
}

}
