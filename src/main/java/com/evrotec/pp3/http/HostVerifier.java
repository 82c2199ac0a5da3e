/*
 * Hostname checker for TLS connections made by SecureClient: it accepts only the host that client
 * was built for, compared case-insensitively, and then lets AbstractVerifier's strict check match
 * that name against the certificate's names.
 */
package com.evrotec.pp3.http;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ssl.AbstractVerifier;

public class HostVerifier extends AbstractVerifier 
	{
	String[] hosts;
	final SecureClient owner;
	
	public HostVerifier( SecureClient owner )
		{
		this.owner = owner;
		this.hosts = new String[]{ this.owner.host };		
		}
	
	@Override
	public void verify(String host, String[] cns, String[] subjectAlts) throws SSLException
		{
		for( int j = 0; j < hosts.length; j++ )
			{
			if( host != null && host.equalsIgnoreCase( hosts[j] ) )
				{
				verify( host, cns, subjectAlts, true );
				return;
				}
			}
		throw new SSLException( "Host name not accepted: " + host );
		}	
	}
