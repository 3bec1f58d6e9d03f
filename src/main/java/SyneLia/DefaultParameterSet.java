package SyneLia;

class DefaultParameterSet extends ParameterSet {

	public DefaultParameterSet() {

		setup(16, 3, false);
		mode = 3;
	}
}
