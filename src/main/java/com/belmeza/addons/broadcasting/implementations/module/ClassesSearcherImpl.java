package com.belmeza.addons.broadcasting.implementations.module;

import com.belmeza.addons.broadcasting.implementations.base.VersionedAnnotationType;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;

import org.reflections.Reflections;
import org.reflections.scanners.Scanners;
import org.reflections.util.ConfigurationBuilder;
import org.reflections.util.FilterBuilder;

/**
 * Class that provides functionality to search for {@link Class}es among all
 * classes in a specific package, filtered by the used
 * {@link VersionedAnnotationType}
 */
public class ClassesSearcherImpl implements ClassesSearcher {

	/**
	 * Reflections instance for searching classes in the specified package
	 */
	private final Reflections reflections;

	/**
	 * Constructor to initialize Reflections with the specific package name.
	 * 
	 * @param packageName The name of the package to scan for annotated classes.
	 */
	public ClassesSearcherImpl(String packageName) {
		// Registering every scanner includes the one for type annotations, which
		// getTypesAnnotatedWith depends on. Scanning the package happens here, once per instance.
		reflections = new Reflections(
				new ConfigurationBuilder().forPackage(packageName).filterInputsBy(new FilterBuilder().includePackage(packageName))
						.setScanners(Scanners.values()));
	}

	/**
	 * Method that returns a list of all classes that have any annotation from the
	 * {@link VersionedAnnotationType}.
	 *
	 * @return List of classes with version-related annotations.
	 */
	private List<Class<?>> getClassesWithBrAnnotation() {
		// A class carrying two versioned annotations is added once per annotation type, so it can
		// appear more than once in this list.
		List<Class<?>> result = new ArrayList<>();
		for (VersionedAnnotationType item : VersionedAnnotationType.values()) {
			Set<Class<?>> annotated = reflections.getTypesAnnotatedWith(item.getAnnotation());
			if (annotated != null) {
				result.addAll(annotated);
			}
		}
		return result;
	}

	/**
	 * Returns a set of classes annotated with the specific annotation type.
	 * 
	 * @param annotationClass The annotation class to search for.
	 * @return Set of {@link Class}es that are annotated with the specified
	 *         annotation.
	 */
	@Override
	public Set<Class<?>> getClassesWithSpecificAnnotation(Class<? extends Annotation> annotationClass) {
		return reflections.getTypesAnnotatedWith(annotationClass);
	}
	
	/**
	 * Returns a map of class names annotated with version information annotations
	 * parsed as VersionInfo. Each value is the highest version, linked to the
	 * lower ones through its previous version.
	 */
	@Override
	public Map<String, VersionInfo> getInfoClasses() {
		List<Class<?>> clasesWithAnnotation = getClassesWithBrAnnotation();
		Map<String, VersionInfo> result = new HashMap<>();
		Map<String, List<VersionInfo>> map = new HashMap<>();

		for (Class<?> annotatedClass : clasesWithAnnotation) {
			for (Annotation annotation : annotatedClass.getAnnotations()) {
				// Stripping a numeric "V" suffix gives every version of a class the same key, so
				// "PriceV2" and "PriceV3" are both grouped under "Price".
				String name = classNameFormatting(annotatedClass.getSimpleName());
				Optional<VersionInfo> vi = VersionedAnnotationType.getVersion(annotatedClass, annotatedClass.getName(),
						name, annotation);
				if (vi.isPresent()) {
					if (map.containsKey(name)) {
						map.get(name).add(vi.get());
					} else {
						List<VersionInfo> list = new ArrayList<>();
						list.add(vi.get());
						map.put(name, list);
					}
				}
			}
		}

		for (Map.Entry<String, List<VersionInfo>> entity : map.entrySet()) {
			String key = entity.getKey();
			List<VersionInfo> list = entity.getValue();
			// Entries are ordered by version number, lowest first. Duplicates with an equal number
			// collapse to the first one added, which also absorbs classes that appeared twice
			// above.
			TreeSet<VersionInfo> set = new TreeSet<>(Comparator.comparingInt(VersionInfo::getVersion));
			set.addAll(list);
			VersionInfo previous = null;
			// Each entry is linked to the next lower version, and the lowest entry gets null as
			// its previous version.
			for (VersionInfo current : set) {
				current.setPreviousVersion(previous);
				previous = current;
			}
			// After the loop, previous holds the highest version. It is never null, because a key
			// only exists with at least one entry.
			result.put(key, previous);
		}
		return result;
	}

	/**
	 * Formats class name, cutting our version suffix like "V<some_numeric>" from it
	 */
	private static String classNameFormatting(String name) {
		// The search is case-sensitive and takes the last "V". "VolumeV3" gives "Volume", while
		// "VolumeV" and "V2x" stay unchanged because the suffix must be one or more digits.
		int index = name.lastIndexOf("V");
		if (index == -1) {
			return name;
		}
		String postfix = name.substring(index + 1);
		if (postfix.matches("\\d+")) {
			return name.substring(0, index);
		}
		return name;
	}
}
