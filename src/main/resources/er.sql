-- The sample repository: er_s1 --add works_in--> er_s1_1 --delete name--> er_s2.
MERGE INTO schemas VALUES (1, 'er_s1'), (2, 'er_s1_1'), (3, 'er_s2');
MERGE INTO objects VALUES (1, 'person'), (2, 'name'), (3, 'dept'), (4, 'works_in');
MERGE INTO schemes VALUES (1, 0, 1), (2, 0, 1), (2, 1, 2), (3, 0, 3), (4, 0, 4), (4, 1, 1), (4, 2, 3);
MERGE INTO schema_objects VALUES (1, 1), (1, 2), (1, 3), (2, 1), (2, 2), (2, 3), (2, 4), (3, 1), (3, 3), (3, 4);
MERGE INTO transformations VALUES (1, 2, 1, 4, 4), (2, 3, 2, 2, 2);
