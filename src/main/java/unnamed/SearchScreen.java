/*
 * Implements a fuzzy, prefix-based search over a list of users. buildIndex turns each user's
 * display name and urn into uppercase, accent-free tokens. When the search command arrives,
 * onResult scores every index entry against the typed text, sorts the hits by score and shows them
 * as a result list under the search field. Entry i of searchIndex is matched to
 * sourceItems.items[i], so sourceItems must be set to the same list that was passed to buildIndex.
 * Choosing a result passes the matching UserInfo to the ItemListener.
 */
package unnamed;

import javax.microedition.lcdui.Choice;

/**
 * The search screen of the application
 */
public final class SearchScreen extends Form implements SelectionListener,
		ResultListener {
	private ObjectList results;
	private int selectedIndex;
	public ObjectList sourceItems;
	public ObjectList searchIndex;

	private ItemListener handler;

	private InputField searchField = new InputField(null, "", 30, 0,
			StyleRegistry.filterTextFieldStyle);

	public SearchScreen(ItemListener itemListener) {
		super("Trang tìm kiếm", StyleRegistry.formStyle);
		addItem(this.searchField, null);

		handler = itemListener;

		// Add the back command to this form
		addCommand(Commands.BACK);

		// Add the search command to this form
		addCommand(Commands.SEARCH);

		setListener(this);
	}

	/**
	 * Uppercases the text, splits it at '.', ',', '_' and spaces, and removes accents from each
	 * part. For example, "an.b c" gives {"AN","B","C"}. Adjacent delimiters produce empty tokens,
	 * so "A  B" gives {"A","","B"}.
	 */
	public static String[] tokenize(String text) {
		int tokenCount = 0;
		char[] chars = text.toUpperCase().toCharArray();
		ObjectList tokens = null;
		int start = 0;
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			if (c == '.' || c == ',' || c == '_' || c == ' ') {
				if (tokens == null) {
					tokens = new ObjectList();
				}
				String token = new String(chars, start, i - start);
				token = TextUtils.removeAccents(token);
				tokens.add(token);
				start = i + 1;
			}
		}
		// Text without any delimiter comes back as a single token.
		if (tokens == null) {
			return new String[] { TextUtils.removeAccents(text.toUpperCase()) };
		}
		String token = new String(chars, start, chars.length - start);
		tokens.add(TextUtils.removeAccents(token));
		tokenCount = tokens.size;
		String[] values = new String[tokenCount];
		for (int i = 0; i < tokenCount; i++) {
			values[i] = (String) tokens.items[i];
		}
		return values;
	}

	public final void buildIndex(ObjectList itemList) {
		this.searchIndex = new ObjectList();
		for (int i = 0; i < itemList.size; i++) {
			UserInfo userInfo = (UserInfo) itemList.items[i];
			if (userInfo != null) {
				String name = userInfo.getDisplayName().trim();
				String id = userInfo.getUrn().trim();
				// The urn is appended as an extra token, so a search can match either the name or
				// the id.
				name = new StringBuffer().append(name).append(" ").append(id)
						.toString();
				String[] tokens = tokenize(name);
				this.searchIndex.add(new StringCodec(this, tokens));
			}
		}
	}

	public final void onResult(ExtendedCommand cmd, Callback whose) {
		if (cmd == Commands.SEARCH) {
			String searchTerm = this.searchField.getString();
			if (searchTerm != null && !searchTerm.equals("")) {
				// clear previous results, keeping the search field
				clearItems();
				addItem(this.searchField, null);
				searchTerm = searchTerm.trim();
				searchTerm = searchTerm.toUpperCase();
				this.results = null;
				if (this.sourceItems != null) {
					String[] tokens = tokenize(searchTerm);
					ObjectList list = new ObjectList();
					for (int i = 0; i < this.searchIndex.size; i++) {
						StringCodec codec = (StringCodec) this.searchIndex.items[i];
						String[] sourceTokens = codec.values;
						double entryScore = 0.0;
						if (tokens != null && tokens.length != 0
								&& sourceTokens != null
								&& sourceTokens.length != 0) {
							double score = 0.0;
							for (int j = 0; j < tokens.length; j++) {
								// best prefix match of this keyword against the source tokens
								double tokenScore = 0.0;
								for (int k = 0; k < sourceTokens.length; k++) {
									String keyword = tokens[j];
									String sourceToken = sourceTokens[k];
									// Two tokens match when either one is a prefix of the other.
									boolean matchFound = keyword
											.startsWith(sourceToken)
											|| sourceToken.startsWith(keyword);
									// A match scores the shorter length divided by the longer one.
									// For example, keyword "NG" against "NGUYEN" gives 2/6 ≈ 0.33,
									// and identical tokens give 1.0.
									double pairScore = (!matchFound) ? 0.0
											: ((sourceToken.length() > keyword
													.length()) ? (double) keyword
													.length()
													/ sourceToken.length()
													: (double) sourceToken.length()
															/ keyword.length());
									tokenScore = tokenScore > pairScore ? tokenScore
											: pairScore;
									// A score of 1.0 cannot be beaten, so the rest of the source
									// tokens are skipped.
									if (tokenScore == 1.0) {
										break;
									}
								}
								score += tokenScore;
							}
							// The entry score is the average of each keyword's best score. For
							// example, "NG AN" against {"NGUYEN","AN","123"} gives (0.33 + 1.0) /
							// 2 ≈ 0.67.
							entryScore = score / tokens.length;
						}

						if (entryScore > 0.0) {
							// Each pair holds the entry's position in the index and its score; the
							// position is stored as a double and cast back to int later.
							double[] data = { i, entryScore };
							list.add(data);
						}
					}
					boolean finished = false;
					ObjectList temp = new ObjectList();
					// A selection sort: each pass moves the highest-scoring pair into temp and
					// removes it, and the loop ends when no pair is left. Because the comparison
					// is strictly greater, the earlier entry comes first when scores tie.
					while (!finished) {
						finished = true;
						double[] maxData = { -1.0, 0.0 };
						int bestIndex = -1;
						for (int i = 0; i < list.size; i++) {
							double[] data = (double[]) list.items[i];
							if (data[1] > maxData[1]) {
								maxData = data;
								bestIndex = i;
							}
						}
						if (bestIndex >= 0) {
							finished = false;
							int index = (int) maxData[0];
							UserInfo user = (UserInfo) this.sourceItems.items[index];
							temp.add(user);
							list.removeAt(bestIndex);
						}
					}
					this.results = (temp.size == 0) ? null : temp;
				}

				if (this.results == null) {
					addText("Không tìm thấy!", null);
				} else {
					ResultList resultList = new ResultList(null,
							Choice.EXCLUSIVE, StyleRegistry.settingsChoiceStyle);
					for (int i = 0; i < this.results.size; i++) {
						resultList.addResult(((UserInfo) this.results.items[i])
								.getDisplayName(), null,
								StyleRegistry.settingsItemStyle);
					}
					resultList.setListener(this);
					addItem(resultList, null);
				}

				// Position 0 holds the search field that was re-added above, so focus goes to the
				// item after it, either the result list or the not-found text.
				setFocus(1);
			}
		} else if (cmd == Commands.BACK) {
			MainController mainController = MainController.getInstance();
			mainController.goBack();
		}
	}

	public final void onItemSelected(Item item) {
		ResultList list = (ResultList) item;
		this.selectedIndex = list.getSelectedIndex();
		if (handler != null) {
			// The selected row's index points into results in the order the rows were added, so
			// the best-scoring user is at 0.
			handler.onObjectSelected(this.results.items[selectedIndex]);
		}
	}

}
