-- Test-only rows, loaded over a second connection after STR has opened the repository.
MERGE INTO objects VALUES (5, 'department'), (6, 'employee');
MERGE INTO schemes VALUES (5, 0, 5), (6, 0, 6);
MERGE INTO schemas VALUES (11, 'wf_add_held'), (12, 'wf_add_held_1'),
    (13, 'wf_delete_needed'), (14, 'wf_delete_needed_1'), (15, 'wf_delete_needed_2'),
    (16, 'wf_rename'), (17, 'wf_rename_1'), (18, 'wf_rename_2'), (19, 'action3'), (20, 'action3_1'), (21, 'island');
MERGE INTO schema_objects VALUES (11, 1), (11, 2), (11, 3), (11, 4), (12, 1), (12, 2), (12, 3), (12, 4),
    (13, 1), (13, 3), (14, 3), (15, 3), (15, 4), (16, 1), (16, 3), (17, 1), (17, 5), (18, 1), (18, 4), (18, 5);
-- add an object already held; delete person, which the later add of works_in needs; rename dept
-- to department, then add works_in, which refers to dept; action 3 on name
MERGE INTO transformations VALUES (11, 12, 1, 4, 4), (13, 14, 2, 1, 1), (14, 15, 1, 4, 4),
    (16, 17, 6, 3, 5), (17, 18, 1, 4, 4), (19, 20, 3, 2, 2);
