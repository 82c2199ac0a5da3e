/*
 * HTTP client for one host that authenticates with a user name and password and trusts server
 * certificates from a BKS key store bundled as a raw resource. The constructor stores the context,
 * the key store settings and the host. When DefaultHttpClient needs its connection manager it
 * calls createClientConnectionManager, which registers plain http on 80 and https on 443. The
 * https socket factory comes from createSslFactory and checks certificates against the bundled
 * store. It checks host names through HostVerifier, which reads this client's host, so host must
 * be set before the manager is first requested.
 */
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
 
	public SecureClient(Context context, String host, String user, String password, String keyStorePassword, int keyStoreResId) 
		{
		this.context = context;
		
		if ( keyStorePassword != null )
			{
			this.keyStorePassword = keyStorePassword;
			}
		
		// A negative resource id leaves keyStoreResId at its default of 0.
		if ( keyStoreResId >= 0 )
			{
			this.keyStoreResId = keyStoreResId;
			}
		
		CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
		credentialsProvider.setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(user, password));
		// The credentials are registered under AuthScope.ANY in a local provider, then fetched
		// back for host on port 443 and stored in the client's own provider, so the client offers
		// them only for that host and port.
		getCredentialsProvider().setCredentials(new AuthScope(host, 443), credentialsProvider.getCredentials(new AuthScope(host, 443)));
		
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
			// If the secure factory cannot be built, the error is printed and the manager is
			// returned with only the http scheme registered.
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
