package sa;

/**
 * One entry of the area-code list, from a "code:name:abbr:index" resource line. index is the
 * section (an initial letter, or the common-area label); the first item of each section is
 * marked so that its header is drawn above it.
 */
public class AreaCodeItem {

    private final String code;
    private final String name;
    private final String abbr;
    private final String index;
    private boolean sectionStart;

    public AreaCodeItem(String code, String name, String abbr, String index) {
        this(code, name, abbr, index, false);
    }

    public AreaCodeItem(String code, String name, String abbr, String index, boolean sectionStart) {
        this.code = code;
        this.name = name;
        this.abbr = abbr;
        this.index = index;
        this.sectionStart = sectionStart;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getIndex() {
        return index;
    }

    public boolean isSectionStart() {
        return sectionStart;
    }

    public void setSectionStart(boolean sectionStart) {
        this.sectionStart = sectionStart;
    }
}
