package com.zenvovo.fotochat.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * Network state and the device's own address. isNetworkAvailable needs the ACCESS_NETWORK_STATE
 * permission.
 */
public class UNetwork
{
	
	/**
	 * True when the active network is connected. No network, or no connectivity service, gives
	 * false.
	 */
	public static boolean isNetworkAvailable( Context context )
	{
		if ( context == null )
			return false;
		
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE );
		if ( cm == null )
			return false;
		
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnected();
	}
	
	
	/**
	 * Returns the first non-loopback address of the device's interfaces, for example
	 * "192.168.1.20", or "fe80::1" for IPv6 (the zone suffix after '%' is dropped). Returns "" when
	 * there is none or the interfaces cannot be read.
	 *
	 * @param useIPv4 true for an IPv4 address, false for an IPv6 one
	 */
	public static String getIPAddress( boolean useIPv4 )
	{
		try
		{
			List<NetworkInterface> interfaces = Collections.list( NetworkInterface.getNetworkInterfaces() );
			for ( NetworkInterface intf : interfaces )
			{
				List<InetAddress> addrs = Collections.list( intf.getInetAddresses() );
				for ( InetAddress addr : addrs )
				{
					if ( addr.isLoopbackAddress() )
						continue;
					
					String address = addr.getHostAddress();
					boolean isIPv4 = addr instanceof Inet4Address;
					
					if ( useIPv4 && isIPv4 )
						return address;
					
					if ( !useIPv4 && !isIPv4 )
					{
						int zoneIndex = address.indexOf( '%' );
						return zoneIndex < 0 ? address.toUpperCase() : address.substring( 0, zoneIndex ).toUpperCase();
					}
				}
			}
		}
		catch( Exception e ) {}
		
		return "";
	}
}
