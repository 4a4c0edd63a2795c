/*
 * Reverses the Content-Encoding of captured body bytes by wrapping them in a throwaway HttpClient
 * response and running HttpClient's ResponseContentEncoding interceptor over it, then reading the
 * resulting entity back into a byte array.
 */
package com.eviware.soapui.impl.rest.discovery;

import com.eviware.soapui.support.types.StringToStringsMap;

import java.io.IOException;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.protocol.ResponseContentEncoding;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

public class HttpContentDecoder {
	public static byte[] decode(byte[] encodedContent, StringToStringsMap headers) {
		if (encodedContent == null)
			return null;
		// Only the entity matters for decoding, so the status line is given zero and a null
		// reason.
		HttpResponse response = new BasicHttpResponse(new BasicStatusLine(new HttpVersion(1, 0), 0, null));
		ByteArrayEntity byteArrayEntity = new ByteArrayEntity(encodedContent);
		String contentEncoding = null;
		if (headers != null)
			contentEncoding = headers.getCaseInsensitive("Content-Encoding", null);
		byteArrayEntity.setContentEncoding(contentEncoding);
		response.setEntity(byteArrayEntity);
		try {
			// The interceptor replaces the entity with a decoding wrapper when it recognises the
			// encoding; with a null encoding the entity is left as is.
			new ResponseContentEncoding().process(response, null);
			return IOUtils.toByteArray(response.getEntity().getContent());
		} catch (HttpException | IOException e) {
			// An unsupported encoding or a failed read falls back to returning the input bytes
			// unchanged, so the caller gets no sign that decoding did not happen.
			return encodedContent;
		}
	}
}
