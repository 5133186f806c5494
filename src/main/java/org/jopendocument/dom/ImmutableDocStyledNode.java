/*
 * Ties a styled XML element to a fixed owning document, which supplies the package and its content
 * part.
 */
package org.jopendocument.dom;

import java.util.HashSet;
import java.util.Set;

import org.jdom.Document;
import org.jdom.Element;

public class ImmutableDocStyledNode<S extends StyleStyle, D extends ODDocument> extends StyledNode<S, D> {

	/**
	 * Collects the parsed documents of package entries whose data is XML; only the constructor's
	 * assertion uses it.
	 */
	private static final Set<Document> getDocuments(final ODPackage pkg) {
		final Set<Document> res = new HashSet<Document>();
		for (final String entry : pkg.getEntries()) {
			final ODPackageEntry e = pkg.getEntry(entry);
			if (e.getData() instanceof ODXMLDocument)
				res.add(pkg.getDocument(entry));
		}
		return res;
	}

	private final D parent;

	public ImmutableDocStyledNode(D parent, Element local, Class<S> styleClass) {
		super(local, styleClass);
		this.parent = parent;
		// Runs only with assertions enabled and rejects an element outside the parent package's
		// XML documents.
		assert getDocuments(this.parent.getPackage()).contains(local.getDocument()) : "Local not in parent: " + parent;
	}

	@Override
	public final D getODDocument() {
		return this.parent;
	}

	protected final ODXMLDocument getContent() {
		return this.getODDocument().getPackage().getContent();
	}

}
