package com.privivio.android.vcard.cards.engine;

import com.privivio.android.vcard.cards.vcard.VCard;
import com.privivio.android.vcard.cards.vcard.features.AddressFeature;
import com.privivio.android.vcard.cards.vcard.features.BirthdayFeature;
import com.privivio.android.vcard.cards.vcard.features.DisplayableNameFeature;
import com.privivio.android.vcard.cards.vcard.features.EmailFeature;
import com.privivio.android.vcard.cards.vcard.features.FormattedNameFeature;
import com.privivio.android.vcard.cards.vcard.features.NameFeature;
import com.privivio.android.vcard.cards.vcard.features.NicknameFeature;
import com.privivio.android.vcard.cards.vcard.features.NoteFeature;
import com.privivio.android.vcard.cards.vcard.features.OrganizationFeature;
import com.privivio.android.vcard.cards.vcard.features.PhotoFeature;
import com.privivio.android.vcard.cards.vcard.features.TelephoneFeature;
import com.privivio.android.vcard.cards.vcard.features.TitleFeature;
import com.privivio.android.vcard.cards.vcard.features.URLFeature;
import com.privivio.android.vcard.util.StringFixer;

import org.apache.commons.codec.binary.Base64;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Reads vCards 2.1 and 3.0 as phones and mail programs write them.
 * 
 */
public class VCardEngine {

	/**
	 * Reads every BEGIN:VCARD ... END:VCARD block of a text, in input order. The text is unfolded
	 * first, then its quoted-printable values are decoded by {@link StringFixer}, which trims every
	 * line; then each line is split into group, name, parameters and value. Unknown properties are
	 * skipped.
	 * 
	 * @param text the text, with folded lines and \n or \r\n line ends
	 * @return the cards, empty if the text has none
	 * @throws VCardException if a block has no END:VCARD or a value can't be read
	 */
	public List<VCard> parseFoldedVCard(String text) throws VCardException {
		String[] lines;
		try {
			lines = StringFixer.fixString(unfold(text)).split("\n");
		} catch (Exception e) {
			throw new VCardException("Unreadable quoted-printable value", e);
		}
		List<VCard> cards = new ArrayList<VCard>();
		for (int begin = 0; begin < lines.length; begin++) {
			if (lines[begin].equalsIgnoreCase("BEGIN:VCARD")) {
				int end = begin + 1;
				while (end < lines.length && !lines[end].matches("(?i)(BEGIN|END):VCARD")) {
					end++;
				}
				if (end == lines.length || !lines[end].equalsIgnoreCase("END:VCARD")) {
					throw new VCardException("BEGIN:VCARD without END:VCARD", null);
				}
				cards.add(parseCard(lines, begin, end));
				begin = end;
			}
		}
		return cards;
	}

	/**
	 * Joins each line that starts with a space or tab to the line before, without that first
	 * character. A line after a quoted-printable soft line break ("=" at the end) is left alone
	 * whether indented or not, because {@link StringFixer} joins those lines itself.
	 */
	private static String unfold(String text) {
		StringBuilder out = new StringBuilder();
		boolean quotedPrintable = false;
		boolean softBreak = false;
		for (String line : text.replace("\r\n", "\n").replace('\r', '\n').split("\n")) {
			if (!softBreak && out.length() > 0 && (line.startsWith(" ") || line.startsWith("\t"))) {
				out.setLength(out.length() - 1);
				line = line.substring(1);
			} else if (!softBreak) {
				quotedPrintable = line.toUpperCase(Locale.US).contains("QUOTED-PRINTABLE");
			}
			out.append(line).append('\n');
			softBreak = quotedPrintable && line.trim().endsWith("=");
		}
		return out.toString();
	}

	/**
	 * Reads the properties between BEGIN:VCARD at line begin and END:VCARD at line end.
	 */
	private static VCard parseCard(String[] lines, int begin, int end) throws VCardException {
		StringBuilder text = new StringBuilder();
		for (int i = begin; i <= end; i++) {
			text.append(lines[i]).append('\n');
		}
		VCard card = new VCard(text.toString());
		for (int i = begin + 1; i < end; i++) {
			// "group.NAME;PARAM=a,b;BARE:value", the colon may stand in a quoted parameter value
			String head = split(lines[i], ':', true).get(0);
			if (head.length() == lines[i].length()) {
				continue;
			}
			String value = lines[i].substring(head.length() + 1);
			List<String> params = split(head, ';', true);
			String name = params.get(0).substring(params.get(0).lastIndexOf('.') + 1).trim().toUpperCase(Locale.US);
			List<String> types = new ArrayList<String>();
			boolean base64 = false;
			for (String param : params.subList(1, params.size())) {
				int eq = param.indexOf('=');
				String key = eq < 0 ? "" : param.substring(0, eq).trim().toUpperCase(Locale.US);
				String paramValue = param.substring(eq + 1).replace("\"", "").trim();
				// vCard 2.1 writes bare values: "WORK;VOICE" are types, "BASE64" is an encoding
				if (eq < 0 ? paramValue.matches("(?i)BASE64|QUOTED-PRINTABLE|[78]BIT") : key.equals("ENCODING")) {
					base64 |= paramValue.matches("(?i)B|BASE64");
				} else if (eq < 0 || key.equals("TYPE")) {
					for (String type : paramValue.split(",")) {
						if (type.trim().length() > 0) {
							types.add(type.trim());
						}
					}
				}
			}
			if (name.equals("PHOTO")) {
				byte[] photo = null;
				if (base64) {
					// base64 of vCard 2.1 may go on over unindented lines up to an empty line
					StringBuilder data = new StringBuilder(value);
					while (i + 1 < end && lines[i + 1].length() > 0 && lines[i + 1].indexOf(':') < 0) {
						data.append(lines[++i]);
					}
					// the decoder skips whitespace; its byte[] form exists in the codec copy of old Android too
					photo = Base64.decodeBase64(data.toString().getBytes());
				}
				card.addPhoto(new PhotoFeature(photo));
			} else if (value.replaceAll("[\\s;,]", "").length() > 0) {
				// a value of nothing but separators, like "ORG:;", is skipped like an empty one
				addProperty(card, name, value.trim(), types);
			}
		}
		return card;
	}

	/**
	 * Adds a property other than PHOTO; unknown names are skipped.
	 */
	private static void addProperty(VCard card, String name, String value, List<String> types) throws VCardException {
		if (name.equals("N")) {
			card.setName(new NameFeature(value, unescape(split(value, ';', false), false)));
		} else if (name.equals("FN")) {
			card.setFormattedName(new FormattedNameFeature(unescape(value)));
		} else if (name.equals("NAME")) {
			card.setDisplayableNameFeature(new DisplayableNameFeature(unescape(value)));
		} else if (name.equals("NICKNAME")) {
			card.setNicknames(new NicknameFeature(unescape(split(value, ',', false), true)));
		} else if (name.equals("TEL")) {
			card.addTelephoneNumber(new TelephoneFeature(unescape(value), types));
		} else if (name.equals("EMAIL")) {
			card.addEmail(new EmailFeature(unescape(value), types));
		} else if (name.equals("ADR")) {
			card.addAddress(new AddressFeature(unescape(split(value, ';', false), false), types));
		} else if (name.equals("BDAY")) {
			card.setBirthDay(new BirthdayFeature(parseDate(value)));
		} else if (name.equals("ORG")) {
			card.setOrganizations(new OrganizationFeature(unescape(split(value, ';', false), true)));
		} else if (name.equals("TITLE")) {
			card.setTitle(new TitleFeature(unescape(value)));
		} else if (name.equals("URL")) {
			card.addURL(new URLFeature(unescape(value)));
		} else if (name.equals("NOTE")) {
			card.addNote(new NoteFeature(unescape(value)));
		}
	}

	/**
	 * Splits at each separator that is not escaped by a backslash, or, for parameters, not
	 * inside double quotes.
	 */
	private static List<String> split(String text, char separator, boolean quoted) {
		List<String> parts = new ArrayList<String>();
		boolean inQuotes = false;
		int start = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\\' && !quoted) {
				i++;
			} else if (c == '"' && quoted) {
				inQuotes = !inQuotes;
			} else if (c == separator && !inQuotes) {
				parts.add(text.substring(start, i));
				start = i + 1;
			}
		}
		parts.add(text.substring(start));
		return parts;
	}

	/**
	 * Removes the escapes of each part; for a list, also trims the parts and drops empty ones.
	 */
	private static List<String> unescape(List<String> parts, boolean list) {
		List<String> result = new ArrayList<String>();
		for (String part : parts) {
			String text = unescape(part).trim();
			if (!list || text.length() > 0) {
				result.add(text);
			}
		}
		return result;
	}

	/**
	 * Turns \n and \N into a line break and \, \; \: \\ into the character itself; any other
	 * backslash stays.
	 */
	private static String unescape(String text) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			char next = i + 1 < text.length() ? text.charAt(i + 1) : ' ';
			if (c == '\\' && "nN,;:\\".indexOf(next) >= 0) {
				out.append(next == 'n' || next == 'N' ? '\n' : next);
				i++;
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * Reads a date as yyyy-MM-dd or yyyyMMdd, with or without a time part after "T".
	 */
	private static Calendar parseDate(String value) throws VCardException {
		String date = value.split("T")[0].replace("-", "");
		try {
			if (!date.matches("\\d{8}")) {
				throw new ParseException(value, 0);
			}
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
			format.setLenient(false);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(format.parse(date));
			return calendar;
		} catch (ParseException e) {
			throw new VCardException("BDAY is no date: " + value, e);
		}
	}
}
