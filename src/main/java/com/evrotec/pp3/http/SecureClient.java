package com.evrotec.pp3.http;

import android.content.Context;

import java.io.InputStream;
import java.security.KeyStore;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;

public class SecureClient extends DefaultHttpClient 
	{
 
	String host;
	final Context context;

	private int keyStoreResId;
	private String keyStorePassword;
 
	public SecureClient(Context context, String host, String u, String p, String kp, int kstid) 
		{
		this.context = context;
		
		if ( kp != null )
			{
			this.keyStorePassword = kp;
			}
		
		if ( kstid >= 0 )
			{
			this.keyStoreResId = kstid;
			}
		
		CredentialsProvider gencp = new BasicCredentialsProvider();
		gencp.setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(u, p));
		getCredentialsProvider().setCredentials(new AuthScope(host, 443), gencp.getCredentials(new AuthScope(host, 443)));
		
		this.host = host;
		}
 
	protected ClientConnectionManager createClientConnectionManager() 
		{
		SchemeRegistry regs = new SchemeRegistry();
		regs.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		try 
			{
			regs.register(new Scheme("https", createSslFactory(), 443));
			}
		catch( Exception ex )
			{
			ex.printStackTrace();
			}
		return new SingleClientConnManager(getParams(), regs);
		}
 
	private SSLSocketFactory createSslFactory() throws Exception 
		{
		SSLSocketFactory sslFactory = null;
		try 
			{
			// Trust store is a BKS key store shipped as a raw resource
			KeyStore keyStore = KeyStore.getInstance("BKS");
			InputStream inputStream = context.getResources().openRawResource(keyStoreResId);
			try 
				{
				keyStore.load(inputStream, keyStorePassword.toCharArray());
				} 
			finally 
				{
				inputStream.close();
				}
 
			sslFactory = new SSLSocketFactory(keyStore);
			sslFactory.setHostnameVerifier( new HostVerifier( this ) );
			} 
		catch (Exception e) 
			{
			throw new Exception();
			}
		return sslFactory;
		}
	}
