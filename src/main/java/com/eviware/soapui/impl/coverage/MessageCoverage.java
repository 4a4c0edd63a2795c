/*
 * Measures which element paths of a WSDL operation's message have been seen. configure parses the
 * default message into the contract path list and clears recorded hits, and accumulateMessage and
 * accumulateAttachments record hits per exchange. getCoverage and getCovered merge the recorded
 * sets and count contract paths. The contract and received messages both go through paths and
 * collect, so both sides name elements the same way.
 */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.testsuite.ResultContainer;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Coverage of one message of a WSDL operation. The contract is the element paths of the
 * operation's default message; each accumulated message marks the paths it contains, kept per
 * exchange (null for a message seen outside an exchange).
 */
public abstract class MessageCoverage extends AbstractCoverage {
	/**
	 * Null until configure runs; elements() then stands in with an empty list, so the total is 0
	 * before configuration.
	 */
	private List<String> elements;
	private final Map<MessageExchange, Set<String>> covered = new HashMap<MessageExchange, Set<String>>();

	protected MessageCoverage(WsdlOperation operation) {
		super(operation, Type.MESSAGE);
	}

	public abstract String getDefaultMessage();

	void configure(CoverageConfig config) throws Exception {
		covered.clear();
		elements = new ArrayList<String>(paths(getDefaultMessage(), config));
	}

	void reset() {
		covered.clear();
	}

	private Set<String> coveredFor(MessageExchange exchange) {
		Set<String> set = covered.get(exchange);
		if (set == null) {
			set = new HashSet<String>();
			covered.put(exchange, set);
		}
		return set;
	}

	public void accumulateMessage(String xml, MessageExchange exchange, CoverageConfig config) throws Exception {
		// The first message configures lazily, so callers need not call configure first.
		if (elements == null) {
			configure(config);
		}
		// The set is created even for blank XML, so the exchange is recorded with no hits.
		Set<String> set = coveredFor(exchange);
		if (xml != null && xml.trim().length() > 0) {
			Set<String> found = paths(xml, config);
			// Only contract paths count: elements of a received message that the default message
			// lacks are dropped.
			found.retainAll(elements);
			set.addAll(found);
		}
	}

	/**
	 * An attachment covers the contract elements named by its part.
	 */
	public void accumulateAttachments(Attachment[] attachments, MessageExchange exchange) {
		Set<String> set = coveredFor(exchange);
		for (Attachment attachment : attachments) {
			for (String path : elements()) {
				if (path.endsWith("/" + attachment.getPart())) {
					set.add(path);
				}
			}
		}
	}

	public Coverage getCoverage(ResultContainer resultContainer) {
		return count(resultContainer, null);
	}

	/**
	 * Counts only the elements whose names occur in the given text, e.g. an assertion's
	 * configuration.
	 */
	public Coverage getCoverage(MessageExchange exchange, String text) {
		return count(exchange, text);
	}

	@Override
	public int getCovered() {
		return count(null, null).getCovered();
	}

	@Override
	public int getTotal() {
		return elements().size();
	}

	private List<String> elements() {
		return elements == null ? new ArrayList<String>() : elements;
	}

	private Coverage count(ResultContainer resultContainer, String text) {
		Set<String> union = new HashSet<String>();
		for (Map.Entry<MessageExchange, Set<String>> entry : covered.entrySet()) {
			if (OperationCoverage.contains(resultContainer, entry.getKey())) {
				union.addAll(entry.getValue());
			}
		}
		int hit = 0;
		int total = 0;
		for (String path : elements()) {
			// The name is the last path step without a trailing index, so "/order/item[2]" gives
			// "item", which then must occur as a whole word in the text.
			String name = path.substring(path.lastIndexOf('/') + 1).replaceAll("\\[\\d+\\]$", "");
			if (text == null || Pattern.compile("\\b" + Pattern.quote(name) + "\\b").matcher(text).find()) {
				total++;
				if (union.contains(path)) {
					hit++;
				}
			}
		}
		// With text the result is typed ASSERTION rather than MESSAGE.
		return new CoverageImpl(getModelItem(), text == null ? getType() : Type.ASSERTION, hit, total);
	}

	/**
	 * Element paths by local name; SOAP envelope elements are passed through but not counted, and
	 * excluded elements are left out with their content.
	 */
	static Set<String> paths(String xml, CoverageConfig config) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		// Insertion order follows the document. Without multi values, repeated siblings collapse
		// into one path, so two <item> elements under "/order" give "/order/item" once.
		Set<String> result = new LinkedHashSet<String>();
		collect(factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement(), "",
				config, result);
		return result;
	}

	private static void collect(Element element, String parent, CoverageConfig config, Set<String> result) {
		String name = element.getLocalName() == null ? element.getNodeName() : element.getLocalName();
		// Returning before the children leaves out the excluded element's whole subtree.
		if (config.isExcluded(name)) {
			return;
		}
		String path = parent;
		String ns = element.getNamespaceURI();
		// Envelope elements add no step, so in Envelope/Body/order/id the paths are "/order" and
		// "/order/id".
		if (ns == null || !(ns.endsWith("/soap/envelope/") || ns.endsWith("/soap-envelope"))) {
			path = parent + "/" + name;
			if (config.isMultiValues()) {
				// The index counts earlier same-named siblings, starting from one. The third
				// <item> under one parent gets "[3]", and its children carry that indexed path.
				int index = 1;
				for (Node n = element.getPreviousSibling(); n != null; n = n.getPreviousSibling()) {
					if (n instanceof Element && name.equals(n.getLocalName() == null ? n.getNodeName() : n.getLocalName())) {
						index++;
					}
				}
				path += "[" + index + "]";
			}
			result.add(path);
		}
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				collect((Element) n, path, config, result);
			}
		}
	}
}
