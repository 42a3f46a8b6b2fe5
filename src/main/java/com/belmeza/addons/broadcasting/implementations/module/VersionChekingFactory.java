package com.belmeza.addons.broadcasting.implementations.module;

import com.belmeza.addons.broadcasting.implementations.module.versioning.ConverterController;
import com.belmeza.addons.broadcasting.implementations.module.versioning.ConverterControllerImpl;
import com.belmeza.addons.broadcasting.implementations.module.versioning.ConverterControllerMock;
import com.belmeza.addons.broadcasting.implementations.module.versioning.VersionChecker;
import com.belmeza.addons.broadcasting.implementations.module.versioning.VersionCheckerImpl;
import com.belmeza.addons.broadcasting.implementations.module.versioning.VersionCheckerMock;

/**
 * Factory class to instantiate searcher of classes to search and parse
 * versioning information classes.
 */
public class VersionChekingFactory {

	/**
	 * Returns an instance of {@link ClassesSearcher}. If arg is true,
	 * {@link ClassesSearcherImpl} is returned. Otherwise {@link ClassesSearcherMock}
	 * is returned.
	 * 
	 * @param flag If true, actual instance will be returned that searches for all
	 *             classes and parses version infos.
	 * @param packageToScan The package searched by the actual instance.
	 */
	public static ClassesSearcher getClassSearcher(boolean flag, String packageToScan) {
		// The real searcher scans the package in its constructor. The mock is returned without any
		// scanning, so packageToScan is ignored when flag is false.
		if (flag) {
			return new ClassesSearcherImpl(packageToScan);
		}
		return new ClassesSearcherMock();
	}

	/**
	 * This follows the same flag convention as above. Every call returns a new instance, never a
	 * shared one.
	 */
	public static ConverterController getConverterController(boolean flag) {
		if (flag) {
			return new ConverterControllerImpl();
		}
		return new ConverterControllerMock();
	}

	public static VersionChecker getVersionChecker(boolean flag) {
		if (flag) {
			return new VersionCheckerImpl();
		}
		return new VersionCheckerMock();
	}

}
