package SyneLia;

interface ElementAction {

	void perform(ElementVisitor visitor, ElementContext context) throws TaskException;
}
